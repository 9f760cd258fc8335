/*
 * Collects request parameters in insertion order and turns them into an OkHttp body or a query
 * url. The kind of each Param decides the encoding: toRequestBody first scans the list and, if any
 * FileParam is present, builds the whole body as multipart; otherwise every entry becomes a field
 * of a url-encoded form.
 */
package netutils.httpclient.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Parameters of a request. Without a file they go out as a url-encoded form (or a query string for
 * a GET); with a FileParam the whole body is multipart/form-data.
 */
public class ParameterList {
    private final List<Param> params = new ArrayList<>();

    public static abstract class Param {
        final String name;

        Param(String name) {
            this.name = name;
        }
    }

    /**
     * A plain text field; a null value is sent empty.
     */
    public static class TextParam extends Param {
        final String value;

        public TextParam(String name, String value) {
            super(name);
            // Null becomes "" here, so the form and query builders never receive a null value.
            this.value = value == null ? "" : value;
        }
    }

    public static class StringParam extends TextParam {
        public StringParam(String name, String value) {
            super(name, value);
        }
    }

    /**
     * A field whose value is JSON text; in a multipart body its part is typed application/json.
     */
    public static class JsonParam extends TextParam {
        public JsonParam(String name, String json) {
            super(name, json);
        }
    }

    public static class FileParam extends Param {
        final File file;

        public FileParam(String name, File file) {
            super(name);
            this.file = file;
        }
    }

    public void add(Param param) {
        params.add(param);
    }

    public RequestBody toRequestBody() {
        boolean multipart = false;
        for (Param param : params) {
            // One file anywhere in the list is enough to switch the whole body to multipart.
            multipart |= param instanceof FileParam;
        }
        if (!multipart) {
            // An empty list gives an empty form body.
            FormBody.Builder form = new FormBody.Builder();
            for (Param param : params) {
                // Without files every shown Param subclass is a TextParam, so the cast holds, and
                // a JsonParam goes out as plain form text.
                form.add(param.name, ((TextParam) param).value);
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : params) {
            if (param instanceof FileParam) {
                File file = ((FileParam) param).file;
                // Each file is sent under its own name and typed as octet-stream whatever its
                // content.
                body.addFormDataPart(param.name, file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            } else if (param instanceof JsonParam) {
                // A null filename makes this a plain field part that only carries its JSON content
                // type.
                body.addFormDataPart(param.name, null,
                        RequestBody.create(MediaType.get("application/json; charset=utf-8"), ((JsonParam) param).value));
            } else {
                body.addFormDataPart(param.name, ((TextParam) param).value);
            }
        }
        return body.build();
    }

    /**
     * url with the text parameters added to its query.
     */
    public String toQueryUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url; an existing query is
        // kept and values are percent-encoded, so a=1 plus (b, "x y") gives a=1&b=x%20y.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Param param : params) {
            // Expects text parameters only; a FileParam here fails the cast.
            builder.addQueryParameter(param.name, ((TextParam) param).value);
        }
        return builder.build().toString();
    }
}
