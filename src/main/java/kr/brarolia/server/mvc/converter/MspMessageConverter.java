/*
 * Converts between HTTP bodies and the mobile message types using a Jackson 1 ObjectMapper. Spring
 * asks canRead and canWrite with generic types; read decodes the body text in the request's
 * charset, parses it into the full MobileRequest type and then copies four HTTP headers onto the
 * request, while write serializes a MobileResponse as UTF-8 JSON. The mapper is configured once in
 * the constructor and shared by every read and write.
 */
package kr.brarolia.server.mvc.converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import kr.brarolia.server.MobileRequest;
import kr.brarolia.server.MobileResponse;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.TypeFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.GenericHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.StreamUtils;

public class MspMessageConverter extends AbstractHttpMessageConverter<Object> implements GenericHttpMessageConverter<Object> {
    public static final String HTTP_HEADER_USER_COM_CODE = "user_com_code"; //명령어
    public static final String HTTP_HEADER_USER_DATA_TYPE = "json"; //디폴트 JSON
    public static final String HTTP_HEADER_USER_DATA_ENC = "user_data_enc";
    public static final String HTTP_HEADER_USER_DATA_ENC_NAME = "user_enc_name";
    public static final String HTTP_HEADER_SERVICE_CODE = "service_code";

    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    /**
     * Used to decode request bodies only when the Content-Type has no charset; output ignores it.
     */
    private final Charset defaultCharset;
    private ObjectMapper mapper = new ObjectMapper();

    public MspMessageConverter() {
        this(DEFAULT_CHARSET);
    }

    public MspMessageConverter(Charset defaultCharset) {
        // Declares application/json with the given charset plus MediaType.ALL as supported types.
        super(new MediaType("application", "json", defaultCharset), MediaType.ALL);
        this.defaultCharset = defaultCharset;
        // Lets a bean with no serializable properties be written as an empty object instead of
        // raising an error.
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // Unannotated camelCase properties map to lower case with underscores, so a property
        // serviceCode would use the key service_code.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
    }

    @Override
    protected boolean supports(Class<?> parameterClass) {
        // AbstractHttpMessageConverter's class-only canRead and canWrite call supports, so
        // reaching them throws; selection rests on the Type-based overloads below.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Object readInternal(Class<? extends Object> parameterClass, HttpInputMessage httpInputMessage) throws IOException,
            HttpMessageNotReadableException {
        return null;
    }

    @Override
    protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        // Output is always UTF-8, whatever charset the content type asks for.
        JsonEncoding encoding = JsonEncoding.UTF8;
        JsonGenerator generator = mapper.getJsonFactory().createJsonGenerator(outputMessage.getBody(), encoding);
        mapper.writeValue(generator, object);
    }

    private Charset getContentTypeCharset(MediaType contentType) {
        if (contentType != null && contentType.getCharset() != null) {
            return contentType.getCharset();
        } else {
            return this.defaultCharset;
        }
    }

    @Override
    public boolean canRead(Type type, Class<?> contextClass, MediaType mediaType) {
        // Generic types match on their raw type, so MobileRequest<UpdateRequest> is accepted; a
        // plain class must be MobileRequest itself, and the media type is not checked.
        if(type instanceof ParameterizedType) {
            return MobileRequest.class.equals(((ParameterizedType) type).getRawType());
        }

        return type.equals(MobileRequest.class);
    }

    @Override
    public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
    	
        Charset charset = getContentTypeCharset(inputMessage.getHeaders().getContentType());
        
        String requestBody = StreamUtils.copyToString(inputMessage.getBody(), charset );

        // Building the JavaType from the full generic type lets the body bind to the declared
        // payload class; the cast holds because canRead accepted only MobileRequest types.
        MobileRequest<?> request = (MobileRequest<?>) mapper.readValue(requestBody, TypeFactory.defaultInstance().constructType(type));

        HttpHeaders httpHeaders = inputMessage.getHeaders();
        // getFirst returns null for an absent header, and that null is passed on to the request.
        request.setCommand(httpHeaders.getFirst(HTTP_HEADER_USER_COM_CODE));
        request.setAllowEncryption(httpHeaders.getFirst(HTTP_HEADER_USER_DATA_ENC));
        request.setEncryptionName(httpHeaders.getFirst(HTTP_HEADER_USER_DATA_ENC_NAME));
        request.setServiceCode(httpHeaders.getFirst(HTTP_HEADER_SERVICE_CODE));

        return request;
    }

    @Override
    public boolean canWrite(Type type, Class<?> clazz, MediaType mediaType) {
        // Only the exact MobileResponse class is writable, regardless of generic type or media
        // type.
        return MobileResponse.class.equals(clazz);
    }

    @Override
    public void write(Object object, Type type, MediaType mediaType,
            HttpOutputMessage httpOutputMessage) throws IOException,
            HttpMessageNotWritableException {
        JsonEncoding encoding = JsonEncoding.UTF8;
        JsonGenerator generator = mapper.getJsonFactory().createJsonGenerator(httpOutputMessage.getBody(), encoding);
        mapper.writeValue(generator, object);
    }
}
