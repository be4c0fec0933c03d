package in.garvirix.stockmarketchart.Models;

/**
 * A stored admin message, or the date header shown above the messages of one day.
 */
public class NotificationsModel
{
    private int ID;
    private String Message;
    private String Date;
    private boolean isDate;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setDate(boolean isDate) {
        this.isDate = isDate;
    }
}
