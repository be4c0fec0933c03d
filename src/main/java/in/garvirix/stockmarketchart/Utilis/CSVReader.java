package in.garvirix.stockmarketchart.Utilis;

import in.garvirix.stockmarketchart.Models.SignalsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the signal CSV assets: one "symbol,URL" pair per line.
 */
public class CSVReader {

    private BufferedReader reader;

    public CSVReader(InputStreamReader inputStreamReader) {
        reader = new BufferedReader(inputStreamReader);
    }

    public ArrayList<SignalsModel> getData() throws IOException {
        ArrayList<SignalsModel> list = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            String[] values = line.split(",", 2);
            if (values.length < 2) {
                continue;
            }
            SignalsModel signalsModel = new SignalsModel();
            signalsModel.setSymbol(values[0].trim());
            signalsModel.setURL(values[1].trim());
            list.add(signalsModel);
        }
        reader.close();
        return list;
    }
}
