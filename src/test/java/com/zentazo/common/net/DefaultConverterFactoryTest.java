/*
 * Drives both converters of DefaultConverterFactory. The response converter turns a JSON reply
 * into a LoginEntity, nested object and list included. The request converter turns a
 * RegisterEntity into a JSON RequestBody, which the test writes to a buffer and reads back as
 * UTF-8.
 */
package com.zentazo.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.RegisterEntity;

import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Gson by field name both ways: a login reply becomes a LoginEntity (entities and BaseResult share no field),
 * a RegisterEntity goes out as a UTF-8 JSON body with its field names as keys.
 */
public class DefaultConverterFactoryTest {
    private final DefaultConverterFactory factory = new DefaultConverterFactory();

    @Test
    public void readsRepliesIntoEntitiesAndWritesEntitiesAsJson() throws Exception {
        String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t1\",\"account\":\"13800138000\",\"isAuthenticated\":true,"
                + "\"enterpDTOList\":[{\"enterpriseId\":\"e1\",\"enterpriseName\":\"甲公司\",\"enterpriseIsAuth\":true}]}}";
        // The Retrofit argument is null; the test expects both converters to work without it.
        LoginEntity login = (LoginEntity) factory.responseBodyConverter(LoginEntity.class, new Annotation[0], null)
                .convert(ResponseBody.create(HttpUtils.JSON, reply));
        assertEquals(200, login.getCode().intValue());
        assertEquals("t1", login.getData().getToken());
        assertTrue(login.getData().getAuthenticated());
        assertEquals("甲公司", login.getData().getEnterpDTOList().get(0).getEnterpriseName());

        RegisterEntity register = new RegisterEntity();
        register.setTelephone("13800138000");
        register.setRealName("张三");
        // requestBodyConverter is typed with a wildcard source, so this cast is what lets convert
        // take a RegisterEntity.
        @SuppressWarnings("unchecked")
        RequestBody body = ((retrofit2.Converter<RegisterEntity, RequestBody>) factory.requestBodyConverter(
                RegisterEntity.class, new Annotation[0], new Annotation[0], null)).convert(register);
        Buffer sent = new Buffer();
        body.writeTo(sent);
        assertEquals(HttpUtils.JSON, body.contentType());
        // Only the two set fields appear, because Gson leaves out null fields by default. The key
        // order follows how Gson walks the entity's fields, so reordering those fields changes
        // this string.
        assertEquals("{\"realName\":\"张三\",\"telephone\":\"13800138000\"}", sent.readUtf8());
    }
}
