/*
 * Supplies a Retrofit response converter for NoBodyEntity that accepts empty bodies and keeps any
 * body text as a string. It declines every other type, as well as request-body and string
 * conversion, so Retrofit falls back to other registered factories for those.
 */
package com.peldavan.mobile.xuetangxcloud.API;

import com.peldavan.mobile.xuetangxcloud.model.bean.NoBodyEntity;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

//retrofit的自定义Converter
//当返回的body为null的时候,retrofit将抛出异常,此自定义Converter可以解决这样的问题
public class NoBodyConverterFactory extends Converter.Factory {
    /**
     * Instances come only from create(), which returns a new one each time.
     */
    private NoBodyConverterFactory() {
    }

    public static final NoBodyConverterFactory create() {
        return new NoBodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Matches only the exact NoBodyEntity type, not subclasses or generic wrappers.
        if (NoBodyEntity.class.equals(type)) {
            return new Converter<ResponseBody, NoBodyEntity>() {
                @Override
                public NoBodyEntity convert(ResponseBody value) throws IOException {
                    NoBodyEntity noBodyEntity = new NoBodyEntity();
                    // A length of 0 leaves responseValue unset, while an unknown length of -1
                    // still reads the body.
                    if (value != null && value.contentLength() != 0) {
                        // string() reads the whole body into memory and closes it.
                        noBodyEntity.setResponseValue(value.string());
                    }
                    return noBodyEntity;
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {

        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type,
                                                Annotation[] annotations, Retrofit retrofit) {

        return null;
    }

}
