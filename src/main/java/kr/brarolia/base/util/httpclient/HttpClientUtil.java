package kr.brarolia.base.util.httpclient;

import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Sends one HTTP request with Apache HttpClient: httpPostConnect prepares the POST, and
 * sendForJsonResponse sends it and reads the reply as a JSON map.
 */
public class HttpClientUtil {

	private final Map<String, String> headers;
	private final String charset;
	private HttpRequestBase httpRequest;

	/**
	 * @param headers extra request headers, or null for none
	 * @param charset the charset of the request body and, by default, of the reply
	 */
	public HttpClientUtil(Map<String, String> headers, String charset) {
		this.headers = headers;
		this.charset = charset;
	}

	public void httpPostConnect(String url, String body, RequestConfig requestConfig) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setConfig(requestConfig);
		httpPost.setEntity(new StringEntity(body, ContentType.create("application/json", charset)));
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				httpPost.setHeader(header.getKey(), header.getValue());
			}
		}
		httpRequest = httpPost;
	}

	/**
	 * @param responseCharset the reply's charset when it names none, or null for the constructor's
	 * @return the reply body parsed as a JSON object
	 */
	public Map<String, Object> sendForJsonResponse(String responseCharset) throws Exception {
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = httpClient.execute(httpRequest);
			try {
				String content = EntityUtils.toString(response.getEntity(), responseCharset == null ? charset : responseCharset);
				return new ObjectMapper().readValue(content, new TypeReference<Map<String, Object>>() {
				});
			} finally {
				response.close();
			}
		} finally {
			httpClient.close();
		}
	}
}
