/*
 * Wraps the app's user-account HTTP calls: profile fetch and update, registration and its
 * confirmation, OAuth token grants, password recovery and change, contact-info change, and avatar
 * upload. Each public static method builds the body and headers and wires a success listener and
 * an error listener. Both listeners forward to the caller's NetworkResponseInterface with a fixed
 * tag string, and the request goes to RequestServer's queue under that same tag, so callers get
 * results asynchronously and tell calls apart by tag. Failures carry the HTTP status, or 0 when
 * Volley got no response. The avatar upload is the one path that bypasses Volley: an AsyncTask
 * resamples the image to PNG, posts it as hand-built multipart form data over HttpURLConnection,
 * and reports back on the main thread through the same interface.
 */
package com.caltevan.cbn.network.serverRequests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServerRequests {

    /**
     * Content type for the OAuth token requests, which send a URL-encoded form instead of a JSON
     * body.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String USERS_NO_OAUTH_URL = "https://api.service.example/api/users";
    public static final String URL_ME = "https://api.service.example/api/me";
    /**
     * Templates with %d or %s are filled by String.format with Locale.ENGLISH, so ids always
     * render as ASCII digits whatever the device locale.
     */
    public static final String URL_USERS_AVATAR = "https://api.service.example/api/users/%d/avatar";

    /**
     * Account and token endpoints; the templates below take the user id as %d, and the
     * confirmation one also takes the hash as %s.
     */
    public static final String USERS_URL = "https://oauth.service.example/users";
    public static final String REGISTER_AUTHENTFICATION_INFO = "https://oauth.service.example/users/%d/confirmation-token/%s";
    public static final String FORGOT_PASSWORD_URL = "https://oauth.service.example/users/forgot-password";
    public static final String RESET_PASSWORD_URL = "https://oauth.service.example/users/%d/reset-password";
    public static final String CHANGE_PASSWORD_URL = "https://oauth.service.example/users/%d/password";
    public static final String NEW_CONTACT_INFO_URL = "https://oauth.service.example/users/%d/contact-info";
    public static final String REQUEST_NEW_CONTACT_INFO_URL = "https://oauth.service.example/users/%d/request-change-contact-info";

    /**
     * JSON key under which forgotPassword sends whatever contact string the user typed.
     */
    public static final String FORGOT_PASSWORD_CONTACT_INFO = "contact_info";
    /**
     * Tag given to onSuccess and onError by me(); it has the same text as VOLLEY_QUEUE_TAG_ME.
     */
    public static final String ME = "me";

    /**
     * JSON keys of the registration body that register builds.
     */
    public static final String REGISTER_USER_NAME = "username";
    public static final String REGISTER_EMAIL = "email";
    public static final String REGISTER_PHONE = "phone_number";
    public static final String REGISTER_PASSWORD = "plain_password";
    public static final String REGISTER_USER_ID = "id";

    /**
     * JSON keys for the password and contact-info bodies; the four private ones are the optional
     * fields of updateProfile.
     */
    public static final String OLD_PASSWORD = "old_password";
    public static final String PASSWORD = "password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String NEW_CONTACT_INFO = "new_contact_info";
    private static final String BIRTH_DATE = "birth_date";
    private static final String PROVINCE_ID = "province_id";
    private static final String CITY_ID = "city_id";
    private static final String GENDER = "gender";

    /**
     * Key for the code that resetPassword and setNewPhoneNumber require before they send anything.
     */
    public static final String VALIDATION_CODE = "validation_code";

    /**
     * Each tag is both the queue tag handed to RequestServer and the first argument of the
     * callbacks, so a caller listening to several calls switches on it.
     */
    public static final String VOLLEY_QUEUE_TAG_REGISTER = "register";
    public static final String VOLLEY_QUEUE_TAG_ME = "me";
    public static final String VOLLEY_QUE_TAG_FORGOT_PASSWORD = "forgot_password";
    public static final String VOLLEY_QUEUE_TAG_REGISTER_AUTH = "registerAuth";
    public static final String VOLLEY_QUEUE_TAG_UPDATE_PROFILE = "update_profile";
    public static final String VOLLEY_QUEUE_TAG_UPLOAD_AVATAR = "upload_avatar";
    public static final String VOLLEY_QUE_TAG_RESET_PASSWORD = "reset_password";
    public static final String VOLLEY_QUE_TAG_CHANGE_PASSWORD = "change_password";
    public static final String VOLLEY_QUE_TAG_REQUEST_SET_NEW_CONTACT_INFO = "request_set_new_contact_info";
    public static final String VOLLEY_QUE_TAG_SET_NEW_CONTACT_INFO = "set_new_contact_info";
    public static final String VOLLEY_QUEUE_TAG_LOGIN = "login";
    public static final String VOLLEY_QUEUE_REFRESH_TOKEN = "refresh_token";

    /**
     * Single outer instance that lets the static uploadProfilePicture create the inner, non-static
     * UploadTask, which needs an enclosing instance to call getFileName.
     */
    private static final UserServerRequests userServerRequests = new UserServerRequests();
    /**
     * Upper bound in pixels for the longer side of the resampled avatar; because sampling goes in
     * powers of two, the result is at most this, usually less.
     */
    public static final int SAMPLE_MAX_DIM = 400;

    /**
     * Fetches the signed-in user's profile with a GET to URL_ME; the parsed JSON object reaches
     * onSuccess with tag ME.
     */
    public static void me(final NetworkResponseInterface networkResponseInterface, final String authToken) {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                networkResponseInterface.onSuccess(ME, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays 0 when Volley produced no HTTP response, for example on a timeout or with
                // no connection, so callers see 0 rather than a status.
                int NETWORK_RESPONSE_CODE = 0;
                if(error.networkResponse != null){
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(ME, NETWORK_RESPONSE_CODE, error);
            }
        };

        // Casting the null body to String picks the constructor that takes a string body, making
        // this a GET with no body.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, UserServerRequests.URL_ME, (String) null,
                successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                // authToken is used verbatim; nothing is prefixed here, so the caller supplies the
                // full header value.
                header.put("Authorization", authToken);
                return header;
            }

        };

        // Queued under its tag; the callbacks run later, so this method returns before any result
        // exists.
        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_TAG_ME);
    }

    /**
     * Posts phone, username and plain password as JSON to USERS_URL; JSONException can only come
     * from building the body, before anything is queued.
     */
    public static void register(final NetworkResponseInterface networkResponseInterface, String username, String phone, String password) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put(REGISTER_PHONE, phone);
        jsonObj.put(REGISTER_USER_NAME, username);
        jsonObj.put(REGISTER_PASSWORD, password);
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.POST,
                USERS_URL,
                jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_REGISTER, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int NETWORK_RESPONSE_CODE = 0;
                        if(error.networkResponse != null){
                            NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                        }
                        networkResponseInterface.onError(VOLLEY_QUEUE_TAG_REGISTER, NETWORK_RESPONSE_CODE, error);
                    }
                }
        );
        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_TAG_REGISTER);

    }

    /**
     * Confirms a registration with a PUT to the URL built from the user id and hash; StringRequest
     * hands any response body, JSON or not, to onSuccess as plain text.
     */
    public static void registerAuthentication(final NetworkResponseInterface networkResponseInterface, int id, String hash) {
        // Example: id 42 and hash "abc" yield .../users/42/confirmation-token/abc; the hash is
        // inserted as given, without URL encoding.
        String url = String.format(Locale.ENGLISH, REGISTER_AUTHENTFICATION_INFO, id, hash);
        StringRequest req = new StringRequest(Request.Method.PUT,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_REGISTER_AUTH, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int NETWORK_RESPONSE_CODE = 0;
                        if(error.networkResponse != null){
                            NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                        }
                        networkResponseInterface.onError(VOLLEY_QUEUE_TAG_REGISTER_AUTH, NETWORK_RESPONSE_CODE, error);
                    }
                }
        );
        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_TAG_REGISTER_AUTH);
    }

    /**
     * Sends only the profile fields the caller set. An empty or null birthdate and negative ids or
     * gender code mean "leave unchanged" and are omitted. Example: birthdate "", provinceId 3,
     * cityId -1, genderCode 1 gives {"province_id":3,"gender":1}, posted to URL_ME with the
     * caller's token.
     */
    public static void updateProfile(final PreferencesController preferencesController, final NetworkResponseInterface networkResponseInterface,
                                      final String birthdate, final int provinceId, final int cityId, final int genderCode, final String authToken)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        if (!TextUtils.isEmpty(birthdate)) jsonObj.put(BIRTH_DATE, birthdate);
        if (provinceId >= 0) jsonObj.put(PROVINCE_ID, provinceId);
        if (cityId >= 0) jsonObj.put(CITY_ID, cityId);
        if (genderCode >= 0) jsonObj.put(GENDER, genderCode);
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Birthdate and gender are cached locally only after the server accepts them;
                // province and city are not saved here.
                if (!TextUtils.isEmpty(birthdate)) preferencesController.saveUserBirthDate(birthdate);
                if (genderCode >= 0) preferencesController.saveUserGender(genderCode);
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_UPDATE_PROFILE, response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int NETWORK_RESPONSE_CODE = 0;
                if(error.networkResponse != null){
                    NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                }
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_UPDATE_PROFILE, NETWORK_RESPONSE_CODE, error);
            }
        };

        // Logs the outgoing profile body at warning level.
        MLog.w(UserServerRequests.class.getSimpleName(), jsonObj.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                UserServerRequests.URL_ME,
                jsonObj,
                successListener,
                errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", authToken);
                return header;
            }

        };

        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_TAG_UPDATE_PROFILE);
    }

    /**
     * Returns the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no slash
     * comes back whole. It is an instance method so the inner UploadTask can call it.
     */
    private String getFileName(String path) {
        String[] names = path.split("/");
        return names[names.length - 1];
    }

    /**
     * Decodes the image at path at a reduced size and re-encodes it as PNG bytes; throws
     * IOException when the file can't be decoded as a bitmap.
     */
    public static byte[] getInSampleSizeBitmapByteArray(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First pass reads only width and height into bounds, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        // If the first pass fails, BitmapFactory leaves both dimensions at -1. The loop below then
        // doesn't run, and the null from the real decode raises the IOException.
        int originalSize = Math.max(bounds.outHeight, bounds.outWidth);

        int inSampleSize = 1;

        // Doubles the factor until the longer side divided by it is at most 400. Example: for
        // 3000x2000, the results at factors 1, 2 and 4 are 3000, 1500 and 750, all still above
        // 400; at 8 it is 375, so inSampleSize is 8. An image already 400 or under keeps 1.
        while ((originalSize / inSampleSize) > SAMPLE_MAX_DIM) {
            inSampleSize *= 2;
        }

        BitmapFactory.Options sample = new BitmapFactory.Options();
        sample.inSampleSize = inSampleSize;
        // Second pass decodes pixels at 1/inSampleSize per side, e.g. factor 8 turns 3000x2000
        // into 375x250.
        Bitmap bmp = BitmapFactory.decodeFile(path, sample);
        if (bmp == null) throw new IOException("not an image: " + path);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bao);
        // Frees the pixel memory right away, since only the encoded bytes are needed from here on.
        bmp.recycle();
        return bao.toByteArray();
    }

    /**
     * Starts the avatar upload off the main thread; the result arrives later through the interface
     * with tag VOLLEY_QUEUE_TAG_UPLOAD_AVATAR.
     */
    public static void uploadProfilePicture(final PreferencesController preferencesController,
                                            final NetworkResponseInterface networkResponseInterface,
                                            final String path) {
        // Each call makes a new task, since an AsyncTask instance can be executed only once.
        userServerRequests.new UploadTask(preferencesController, networkResponseInterface, path).execute();
    }

    /**
     * Performs the multipart POST in doInBackground and delivers the outcome in onPostExecute;
     * responseCode and responseMessage carry the server's answer from one to the other.
     */
    private class UploadTask extends AsyncTask<Object, Void, Boolean> {

        private PreferencesController preferencesController;
        private NetworkResponseInterface networkResponseInterface;
        private String path;
        /**
         * Stays -1 until the server replies; onPostExecute treats any value not above 0 as no
         * reply.
         */
        private int responseCode = -1;
        private String responseMessage = null;


        UploadTask(PreferencesController preferencesController, NetworkResponseInterface networkResponseInterface, String path) {
            this.preferencesController = preferencesController;
            this.networkResponseInterface = networkResponseInterface;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Multipart part header naming the form field avatar; %s receives the file name taken
            // from the path.
            String Content_Disposition =
                    "Content-Disposition: form-data; name=\"avatar\";  filename=\"%s\"";

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // Fixed boundary that delimits the part; the same value must appear in the
            // Content-Type header below and in the --boundary lines written around the image.
            String boundary = "96ee4fcb0aba4046829619e9dcf1ef00";
            String fileName = getFileName(path);
            Content_Disposition = String.format(Content_Disposition, fileName);

            // Image bytes are copied to the connection in chunks of at most 1 MiB.
            int maxBufferSize = 1024 * 1024;

            try {
                // The whole resampled PNG is held in memory, so available() below gives its full
                // remaining length.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(getInSampleSizeBitmapByteArray(path));
                URL url = new URL(Config.serverUrl("https://api.service.example/api/me/avatar"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The access token is read from preferences and sent as the Authorization value
                // verbatim.
                conn.addRequestProperty("Authorization", preferencesController.getAccessToken());

                int bytesAvailable = inputStream.available();
                // Content-Length is the image size plus the header and footer lengths.
                // header.length() matches the bytes sent because writeBytes writes exactly one
                // byte per char.
                int contentLenght = bytesAvailable;

                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                // The buffer is sized once, from the first chunk; later chunks are never larger,
                // since the remaining byte count only shrinks.
                byte[] buffer = new byte[bufferSize];
                // Body layout: --boundary CRLF, the disposition line, a blank line, the image
                // bytes, then CRLF --boundary-- CRLF to close the multipart body.
                String header = twoHyphens + boundary + lineEnd + Content_Disposition + lineEnd + lineEnd;
                String footer = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;

                contentLenght += header.length();
                contentLenght += footer.length();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Connection", "Keep-Alive");
                // The declared length has to equal the total of header, image and footer bytes
                // written below.
                conn.setRequestProperty("Content-Length", String.valueOf(contentLenght));
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);


                // Opening the output stream connects, so every request property must be set before
                // this line.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes(header);

                MLog.w("File Upload", header);

                // Example for a 2.5 MiB image: chunks of 1 MiB, 1 MiB and 0.5 MiB. After that
                // available() is 0, the read asks for 0 bytes and returns 0, which ends the loop.
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {

                    MLog.w("File Upload", new String(buffer, bufferSize));
                    dos.write(buffer, 0, bufferSize);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(footer);
                MLog.w("File Upload", footer);
                // Reading the status sends the finished request and blocks until the server
                // answers.
                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
                inputStream.close();
                dos.flush();
                dos.close();

                // Any status above 299 counts as failure, and its code and message are kept for
                // onPostExecute; a 2xx status falls through to true.
                if (responseCode > 299) return false;

            } catch (MalformedURLException e) {

                // Both exception paths return false; responseCode then stays -1 unless the server
                // had already answered.
                return false;
            } catch (IOException e) {

                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. Success passes an empty string, because the upload's
            // response body is not read.
            if (result) {
                networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_UPLOAD_AVATAR, "");
            } else {
                // Without a server reply the code falls back to 404. Example: a timeout reports
                // 404 with a message-less VolleyError, while a 413 reply reports 413 with the
                // server's reason phrase.
                networkResponseInterface.onError(VOLLEY_QUEUE_TAG_UPLOAD_AVATAR, responseCode > 0 ? responseCode : HttpURLConnection.HTTP_NOT_FOUND,
                        responseMessage != null ? new VolleyError(responseMessage) : new VolleyError());
            }
        }

    }

    //-- OAuth methods --//
    public static void refreshToken(final NetworkResponseInterface networkResponseInterface, String refreshToken) {

        // The token endpoint takes its credentials as a form in the POST body, kept out of the URL.
        String form = new Uri.Builder()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("client_secret", "YOUR_CLIENT_SECRET")
                .appendQueryParameter("grant_type", "refresh_token")
                .appendQueryParameter("refresh_token", refreshToken)
                .build().getEncodedQuery();

        // Sends the form as a string body to the token endpoint. Uri.Builder has already
        // percent-encoded each value, so a token containing + or & arrives intact. The parsed JSON
        // reply goes to onSuccess with tag VOLLEY_QUEUE_REFRESH_TOKEN.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://oauth.service.example/oauth/v2/token", form,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_REFRESH_TOKEN, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int NETWORK_RESPONSE_CODE = 0;
                        if (error.networkResponse != null) {
                            NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                        }
                        networkResponseInterface.onError(VOLLEY_QUEUE_REFRESH_TOKEN, NETWORK_RESPONSE_CODE, error);
                    }
                }

        ) {
            @Override
            public String getBodyContentType() {
                // JsonRequest would otherwise declare a JSON body; the form type lets the endpoint
                // read the encoded fields.
                return FORM_CONTENT_TYPE;
            }
        };

        // Initial timeout of 2500 ms, up to 5 retries, multiplier 1. Volley adds timeout times
        // multiplier after each failure, so the attempts wait 2500, 5000, 10000, 20000, 40000 and
        // 80000 ms, six in all.
        req.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1f));
        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_REFRESH_TOKEN);
    }

    /**
     * Exchanges email and password for tokens using the password grant; it uses the same form
     * encoding and content type as refreshToken, but Volley's default retry policy.
     */
    public static void login(final NetworkResponseInterface networkResponseInterface, String email, String password) {
        // The token endpoint takes its credentials as a form in the POST body, kept out of the URL.
        String form = new Uri.Builder()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("client_secret", "YOUR_CLIENT_SECRET")
                .appendQueryParameter("grant_type", "password")
                .appendQueryParameter("username", email)
                .appendQueryParameter("password", password)
                .build().getEncodedQuery();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://oauth.service.example/oauth/v2/token", form,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        networkResponseInterface.onSuccess(VOLLEY_QUEUE_TAG_LOGIN, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int NETWORK_RESPONSE_CODE = 0;
                        if (error.networkResponse != null) {
                            NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                        }
                        networkResponseInterface.onError(VOLLEY_QUEUE_TAG_LOGIN, NETWORK_RESPONSE_CODE, error);
                    }
                }


        ) {
            @Override
            public String getBodyContentType() {
                return FORM_CONTENT_TYPE;
            }
        };
        RequestServer.addToRequestQueue(req, VOLLEY_QUEUE_TAG_LOGIN);
    }

    /**
     * Asks the server to start password recovery for the given contact string; with an empty or
     * null string nothing is sent and neither callback fires.
     */
    public static void forgotPassword(final NetworkResponseInterface networkResponseInterface, String idString) throws JSONException {
        if (!StringUtils.isEmpty(idString)) {
            JSONObject object = new JSONObject();
            object.put(FORGOT_PASSWORD_CONTACT_INFO, idString);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    FORGOT_PASSWORD_URL,
                    object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_FORGOT_PASSWORD, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            int NETWORK_RESPONSE_CODE = 0;
                            if (error.networkResponse != null) {
                                NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                            }
                            networkResponseInterface.onError(VOLLEY_QUE_TAG_FORGOT_PASSWORD, NETWORK_RESPONSE_CODE, error);
                        }
                    }

            );
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_FORGOT_PASSWORD);
        }
    }

    /**
     * Sets a new password using the validation code, with no Authorization header. If any guard
     * fails (negative id, empty password or empty code), nothing is sent and neither callback
     * fires.
     */
    public static void resetPassword(final NetworkResponseInterface networkResponseInterface, int userId, String newPassword, String validationCode) throws JSONException {
        if (userId >= 0 && !StringUtils.isEmpty(newPassword) && !StringUtils.isEmpty(validationCode)) {
            JSONObject object = new JSONObject();
            object.put(NEW_PASSWORD, newPassword);
            object.put(VALIDATION_CODE, validationCode);
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_RESET_PASSWORD, response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    // A ParseError means the server answered but its body didn't parse as a JSON
                    // object, such as an empty body. It is reported as success with an empty
                    // JSONObject, so onSuccess must not expect any fields.
                    if (error instanceof ParseError) {
                        networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_RESET_PASSWORD, new JSONObject());
                    } else {
                        networkResponseInterface.onError(VOLLEY_QUE_TAG_RESET_PASSWORD, NETWORK_RESPONSE_CODE, error);
                    }
                }
            };

            // Example: userId 7 gives .../users/7/reset-password.
            String url = String.format(Locale.ENGLISH, RESET_PASSWORD_URL, userId);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, successListener, errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    // Sent as a POST carrying this header, so the server handles it as a PATCH.
                    header.put("X-HTTP-Method-Override", "PATCH");
                    return header;
                }

            };

            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_RESET_PASSWORD);
        }
    }

    /**
     * Changes a signed-in user's password; both passwords must be non-empty, and the caller's
     * token goes with the PATCH override.
     */
    public static void changePassword(final NetworkResponseInterface networkResponseInterface, int userId, String oldPassord, String newPassword, final String authToken) throws JSONException {
        if (userId >= 0 && !StringUtils.isEmpty(newPassword) && !StringUtils.isEmpty(oldPassord)) {
            JSONObject object = new JSONObject();
            object.put(NEW_PASSWORD, newPassword);
            object.put(OLD_PASSWORD, oldPassord);
            String url = String.format(Locale.ENGLISH, CHANGE_PASSWORD_URL, userId);
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_CHANGE_PASSWORD, response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    // Same rule as in resetPassword: an unparsable reply body counts as success
                    // with an empty object.
                    if (error instanceof ParseError) {
                        networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_CHANGE_PASSWORD, new JSONObject());
                    } else {
                        networkResponseInterface.onError(VOLLEY_QUE_TAG_CHANGE_PASSWORD, NETWORK_RESPONSE_CODE, error);
                    }
                }
            };


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, successListener, errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Authorization", authToken);
                    header.put("X-HTTP-Method-Override", "PATCH");
                    return header;
                }

            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_CHANGE_PASSWORD);
        }
    }

    /**
     * Requests a contact-info change to newPhoneNumber, sending the current password along. Only
     * userId and the number are checked, so password is sent as given.
     */
    public static void changePhoneNumber(final NetworkResponseInterface networkResponseInterface, int userId, String newPhoneNumber, String password, final String authToken) throws JSONException {
        if (userId >= 0 && !StringUtils.isEmpty(newPhoneNumber)) {
            JSONObject object = new JSONObject();
            object.put(NEW_CONTACT_INFO, newPhoneNumber);
            object.put(PASSWORD, password);
            String url = String.format(Locale.ENGLISH, REQUEST_NEW_CONTACT_INFO_URL, userId);
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_REQUEST_SET_NEW_CONTACT_INFO, response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    // Same rule as in resetPassword: an unparsable reply body counts as success
                    // with an empty object.
                    if (error instanceof ParseError) {
                        networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_REQUEST_SET_NEW_CONTACT_INFO, new JSONObject());
                    } else {
                        networkResponseInterface.onError(VOLLEY_QUE_TAG_REQUEST_SET_NEW_CONTACT_INFO, NETWORK_RESPONSE_CODE, error);
                    }
                }
            };


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, successListener, errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Authorization", authToken);
                    header.put("X-HTTP-Method-Override", "PATCH");
                    return header;
                }

            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_REQUEST_SET_NEW_CONTACT_INFO);
        }
    }

    /**
     * Completes the contact-info change with the validation code; newPhoneNumber and
     * validationCode must be non-empty, and password is sent as given.
     */
    public static void setNewPhoneNumber(final NetworkResponseInterface networkResponseInterface, int userId, String newPhoneNumber, String validationCode, String password, final String authToken) throws JSONException {
        if (userId >= 0 && !StringUtils.isEmpty(newPhoneNumber) && !StringUtils.isEmpty(validationCode)) {
            JSONObject object = new JSONObject();
            object.put(NEW_CONTACT_INFO, newPhoneNumber);
            object.put(VALIDATION_CODE, validationCode);
            object.put(PASSWORD, password);
            String url = String.format(Locale.ENGLISH, NEW_CONTACT_INFO_URL, userId);
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_SET_NEW_CONTACT_INFO, response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    int NETWORK_RESPONSE_CODE = 0;
                    if (error.networkResponse != null) {
                        NETWORK_RESPONSE_CODE = error.networkResponse.statusCode;
                    }
                    // Same rule as in resetPassword: an unparsable reply body counts as success
                    // with an empty object.
                    if (error instanceof ParseError) {
                        networkResponseInterface.onSuccess(VOLLEY_QUE_TAG_SET_NEW_CONTACT_INFO, new JSONObject());
                    } else {
                        networkResponseInterface.onError(VOLLEY_QUE_TAG_SET_NEW_CONTACT_INFO, NETWORK_RESPONSE_CODE, error);
                    }
                }
            };


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, successListener, errorListener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Authorization", authToken);
                    header.put("X-HTTP-Method-Override", "PATCH");
                    return header;
                }

            };
            RequestServer.addToRequestQueue(request, VOLLEY_QUE_TAG_SET_NEW_CONTACT_INFO);
        }
    }
}
