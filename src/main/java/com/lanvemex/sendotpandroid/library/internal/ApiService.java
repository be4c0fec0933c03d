/*
 * Builds the send, verify and resend OTP URLs from a SendOTPConfig and performs each one as an
 * HTTP GET, returning the response body as a String or null. Each request method puts together the
 * scheme, host, path and query with Uri.Builder. It then passes the URL through getResponse to
 * getOkHttpClient, which tries OkHttp by reflection and falls back to HttpURLConnection with
 * manual redirect following. An instance holds only the host and the scheme chosen at
 * construction. The network helpers are static and share no state.
 */
package com.lanvemex.sendotpandroid.library.internal;

import android.content.Context;
import android.net.Uri;

import com.lanvemex.sendotpandroid.library.SendOTPConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiService {
    Context context;
    private String baseUrl;
    /**
     * The scheme field's initializer to https runs before this constructor body even though it is
     * declared below it, so the switch to http for a false isHttps is the value that remains.
     */
    public ApiService(Context context,String baseUrl,Boolean isHttps){
        this.context=context;
        this.baseUrl=baseUrl;
        if(!isHttps)
            scheme="http";
    }
    private static final String TAG = "ApiService";
    private String scheme="https";

    /**
     * Performs a blocking GET on urlString and returns the body text. The result is null when the
     * fallback connection gets a final status other than 200 or throws.
     */
    public static String getOkHttpClient(String urlString) {
        String result = null;

        try {
            // Any failure on the reflective OkHttp path falls back to HttpURLConnection.
            Object okHttpClientObj = getClass("okhttp3.OkHttpClient$Builder").newInstance();

            getClass("okhttp3.Request");
            Object requestBuilderObj = getClass("okhttp3.Request$Builder").newInstance();

            Class[] cArg = new Class[1];
            cArg[0] = String.class;
            Class[] cArgFollowRedirects = new Class[1];
            cArgFollowRedirects[0] = boolean.class;
            Method builderMethodUrl = requestBuilderObj.getClass().getMethod("url", cArg);
            Method builderMethodFollowRedirects = okHttpClientObj.getClass().getMethod("followRedirects", cArgFollowRedirects);
            Method buildMethodBuilder = requestBuilderObj.getClass().getMethod("build");

            builderMethodUrl.invoke(requestBuilderObj, urlString);

            Object returnObjbuilderMethodFollowRedirects = builderMethodFollowRedirects.invoke(okHttpClientObj, true);
            Method buildMethodOkHttpClient = returnObjbuilderMethodFollowRedirects.getClass().getMethod("build");

            Object returnObjBuildMethodUrl = buildMethodBuilder.invoke(requestBuilderObj);

            Class cArgNewCall = returnObjBuildMethodUrl.getClass();
            Method methodnewCall = buildMethodOkHttpClient.getClass().getMethod("newCall", cArgNewCall);
            Object objResponse = methodnewCall.invoke(buildMethodOkHttpClient, returnObjBuildMethodUrl);

            // execute sends the request synchronously, and body().string() then reads the whole
            // response body into a String.
            Object objResponseNew = objResponse.getClass().getMethod("execute").invoke(objResponse);

            Object objResponseNewGetBody = objResponseNew.getClass().getMethod("body").invoke(objResponseNew);

            return (String) objResponseNewGetBody.getClass().getMethod("string").invoke(objResponseNewGetBody);
        } catch (Exception okHttpException) {
            // openConnection has already sent the request and followed any 301, 302 or 303 hops,
            // so this connection already points at the final resource.
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = openConnection(urlString);

                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.connect();

                // Only a 200 status reads the body; any other final status leaves result null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    result = readStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Opens connections in a loop, and each getResponseCode call sends the request. For a 301, 302
     * or 303 it disconnects and repeats with the Location header as the new URL. For example, a
     * 302 to a second address makes the next pass request that address and return its connection
     * once it answers with 200. The connection it returns has already received its status line.
     */
    private static HttpURLConnection openConnection(String urlString) throws IOException {
        HttpURLConnection urlConnection = null;
        URL url = null;

        boolean isRedirect = false;
        String location = null;
        do {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();

            int status = urlConnection.getResponseCode();

            isRedirect = status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_SEE_OTHER;
            if (isRedirect) {
                location = urlConnection.getHeaderField("Location");
                urlString = location;
                urlConnection.disconnect();
            }


        } while (isRedirect);
        return urlConnection;
    }

    /**
     * Reads the stream line by line in the platform default charset and joins the lines with no
     * separator, so a body with the lines a and b becomes ab. An IOException partway through keeps
     * whatever was read so far.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String strLine = null;
            while ((strLine = br.readLine()) != null) {

                sb.append(strLine);

            }

        } catch ( IOException e) {
            e.printStackTrace();
        }
         finally {
            // finally block used to close resources
            try {
                if (br != null)
                    br.close();
            } catch (IOException ex) {

                ex.printStackTrace();


            }
        }
        return sb.toString();
    }

    /**
     * This opts for reflective code rather than a direct hard dependency on OkHttp
     */
    private static Class getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Method getMethod(Class klass, String name, Class... parameterTypes) {
        try {
            return klass.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invokeMethod(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

private String getResponse(String urlString){
    return getOkHttpClient(urlString);
}
private String getConcatString(String leftString, String rightString) {
    return leftString + rightString;
}
    /**
     * Targets api/sendotp.php on the configured host. The authkey comes from the response argument
     * and mobile comes from the configuration.
     */
    public String generateRequest(SendOTPConfig configuration, String response, String mobileNumber, String sessionId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(baseUrl)
                .appendPath("api")
                .appendPath("sendotp.php");
        builder.appendQueryParameter("authkey",response);
        builder.appendQueryParameter("mobile",configuration.getMobileNo());
        // Optional fields are appended only when non-null, so a builder value that was never set
        // adds no query parameter at all.
        if(configuration.getmessage()!=null)
        builder.appendQueryParameter("message",configuration.getmessage());
        if(configuration.getsender()!=null)
            builder.appendQueryParameter("sender",configuration.getsender());
        if(configuration.getotp()!=null)
            builder.appendQueryParameter("otp",configuration.getotp());
        if(configuration.getotpexpiry()!=null)
            builder.appendQueryParameter("otp_expiry",configuration.getotpexpiry());
        if (configuration.getotplength()!=null)
            builder.appendQueryParameter("otp_length",configuration.getotplength());
        // Configurations from SendOTPConfigBuilder always carry 0 or 1 here, so for them the
        // invisible parameter is always sent.
        if (configuration.getverifyWithoutOtpType()!=null)
            builder.appendQueryParameter("invisible",configuration.getverifyWithoutOtpType());
        if(configuration.getUnicode())
            builder.appendQueryParameter("unicode","1");
        // Uri.Builder percent-encodes each query value, so a message such as a&b is sent as a%26b
        // and does not split into two parameters.
        return getResponse(builder.build().toString());
    }

    /**
     * Verification request to api/verifyRequestOTP.php, sending the user-entered OTP and the
     * configured mobile number, with the response argument as authkey.
     */
    public String verifyRequest(SendOTPConfig configuration, String OTP, String response, String mobileNumber, String sessionId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(baseUrl)
                .appendPath("api")
                .appendPath("verifyRequestOTP.php");
        builder.appendQueryParameter("authkey",response);
        builder.appendQueryParameter("otp",OTP);
        builder.appendQueryParameter("mobile",configuration.getMobileNo());
        return getResponse(builder.build().toString());
    }

    /**
     * Resend request to api/retryotp.php. retrytype is added only for a non-null type, and
     * invisible and unicode follow the same rules as in generateRequest.
     */
    public String resendRequest(SendOTPConfig configuration, String type, String response,String mobile, String outputType) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(baseUrl)
                .appendPath("api")
                .appendPath("retryotp.php");
        builder.appendQueryParameter("authkey",response);
        if (configuration.getverifyWithoutOtpType()!=null)
            builder.appendQueryParameter("invisible",configuration.getverifyWithoutOtpType());
        if(configuration.getUnicode())
            builder.appendQueryParameter("unicode","1");
        if (type!=null)
            builder.appendQueryParameter("retrytype",type);
        builder.appendQueryParameter("mobile",configuration.getMobileNo());
        return getResponse(builder.build().toString());
    }

}
