/*
 * Sends a form-encoded POST with fixed platform and distribution codes plus the account id and
 * token. It reads the whole response into one string and passes it to the callback's
 * applyCoinJson. On any exception it logs and sets the callback's app.coinUpdateFailed flag
 * instead. The finally block then disconnects, closes whichever streams were opened and calls
 * clearBusyFlag. It does this whether the request succeeded or failed.
 */
package app.update;

import android.net.Uri;

import com.galnenia.izanagiOfficial.GameCallbacks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CoinUpdater implements Runnable {
    public final String distributionCode;
    public final GameCallbacks callback;
    public final String url;
    public final String platform;
    public final String accountId;
    public final String accountToken;

    /**
     * The endpoint and the platform and distribution codes are fixed. Only the account credentials
     * and the callback come from the caller.
     */
    public CoinUpdater(String accountId, String accountToken, GameCallbacks callback) {
        this.url = "https://coins.example/utility/getcoin/";
        this.platform = "android";
        this.distributionCode = "googleplay";
        this.accountId = accountId;
        this.accountToken = accountToken;
        this.callback = callback;
    }

    // Posts the account credentials and hands the whole response body to the callback.
    @Override
    public void run() {
        GameCallbacks gameCallbacks;
        HttpURLConnection httpConnection = null;
        OutputStreamWriter outputWriter = null;
        BufferedWriter bufferedWriter = null;
        InputStreamReader inputReader = null;
        // These are declared outside the try so the finally block can close whichever ones were
        // opened before a failure. Ones never opened stay null and are skipped.
        BufferedReader reader = null;

        try {
            StringBuilder jsonBuilder = new StringBuilder();
            URL url = new URL(this.url);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream, or HttpURLConnection refuses to hand
            // out a stream for the request body.
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            outputWriter = new OutputStreamWriter(httpConnection.getOutputStream());
            bufferedWriter = new BufferedWriter(outputWriter);
            // Id and token are URL-encoded, so a '&', '+' or '=' in them stays inside their fields.
            bufferedWriter.write("platform_code=" + this.platform);
            bufferedWriter.write("&distribution_code=" + this.distributionCode);
            bufferedWriter.write("&galnenia_id=" + Uri.encode(this.accountId));
            bufferedWriter.write("&galnenia_token=" + Uri.encode(this.accountToken));
            // Flushing pushes the buffered body out before getInputStream sends the request and
            // waits for the response.
            bufferedWriter.flush();
            inputReader = new InputStreamReader(httpConnection.getInputStream());
            reader = new BufferedReader(inputReader);
            String tempLine = "";

            // readLine drops line terminators, so a multi-line body is joined without newlines.
            // For example, the lines "{" and "}" become "{}".
            while ((tempLine = reader.readLine()) != null) {
                jsonBuilder.append(tempLine);
            }

            String jsonData = jsonBuilder.toString();
            this.callback.applyCoinJson(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            common.AppLogger.log("updateCoin:Thread Error");
            gameCallbacks = this.callback;
            // If the failure happens before the response is fully read, applyCoinJson is never
            // called, so this flag is what records the failure.
            gameCallbacks.app.coinUpdateFailed = true;
        } finally {
            if (httpConnection != null) {
                try {
                    httpConnection.disconnect();
                } catch (Exception ignored) {
                }
            }

            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception ignored) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }

            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception ignored) {
                }
            }

            if (outputWriter != null) {
                try {
                    outputWriter.close();
                } catch (Exception ignored) {
                }
            }

            callback.clearBusyFlag();
        }

    }
}
