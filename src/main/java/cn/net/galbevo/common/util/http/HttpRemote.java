/*
 * Sends one URL-encoded form POST and returns the response body as text. Callers set the url,
 * timeout and encoding and add parameters, then call request(). request() builds a new client and
 * attaches the parameter list as the request body. It accepts only status 200 and closes the
 * response and the client in finally. Parameters stay in the instance list, so each later
 * request() sends all earlier ones again.
 */
package cn.net.galbevo.common.util.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * @功能说明
 * 模拟http远程请求工具
 */
public class HttpRemote {
    private  Logger log = Logger.getLogger(HttpRemote.class);
    
    /**
     * One charset serves two jobs: it encodes the form parameters and is the fallback charset for
     * decoding the response.
     */
    private String encoding = "utf-8";
    public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
    /** 超时设置，默认30*/
    private int timeout=30;
    public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**请求参数列表*/
    private List<KeyValue> parames = new ArrayList<KeyValue>();
    private String url;
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * @功能说明 
     * 将http请求参数以像map的一样put
     * @param key
     * @param value
     */
    public void addParameter(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        // Order is kept and duplicate keys are allowed, so adding "a" twice sends "a" twice;
        // nothing clears this list.
        parames.add(keyValue);
    }
    /**
     * @功能说明 
     * 组装请求参数
     * @param httpPost
     * @throws UnsupportedEncodingException
     */
    private void setPostParameter(HttpPost httpPost) throws UnsupportedEncodingException {
        if (parames != null) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            for (int i = 0; i < parames.size(); i++) {
                String key = parames.get(i).getKey();
                String value = parames.get(i).getValue();
                nvps.add(new BasicNameValuePair(key, value));
            }

            // An unknown charset name makes this throw UnsupportedEncodingException, which
            // request() rethrows as a RemoteException.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, encoding));
        }
    }

    /**
     * @功能说明 
     * 发送请求
     * @return
     * @throws RemoteException
     */
    public String request() throws RemoteException {
        String response = "";
        CloseableHttpClient  httpClient = null;
        HttpPost httpPost = null;
        CloseableHttpResponse httpResponse = null;

        try {
            httpClient =  HttpClients.createDefault();
            
        	httpPost = new HttpPost(url);
            // The timeout is in seconds and becomes milliseconds for both connect and socket read,
            // so the default 30 gives 30000 ms each.
            httpPost.setConfig(RequestConfig.custom().setConnectTimeout(timeout * 1000).setSocketTimeout(timeout * 1000).build());
            setPostParameter(httpPost);

            httpResponse = httpClient.execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Only exactly 200 passes; 201 or 204 are rejected as well.
            if (statusCode != HttpStatus.SC_OK) {
                throw new RemoteException("REQ-"+ statusCode, "远程请求异常，请求地址：" + url);
            }

            HttpEntity httpEntity = httpResponse.getEntity();
            // The response's Content-Type charset is used, falling back to the configured encoding.
            response = EntityUtils.toString(httpEntity, encoding);
            EntityUtils.consume(httpResponse.getEntity());

        } catch (Exception e) {
        	log.error(e);
            // Every failure lands here, including the non-200 RemoteException thrown above, and is
            // rethrown with an empty code and the original exception as cause.
            throw new RemoteException("", "远程请求异常，请求地址：" + url, e);
        } finally {
            // The response is closed before the client that produced it.
            if (httpResponse != null) {
                try {
					httpResponse.close();
				} catch (IOException e) {
					httpResponse = null;
                }
            }
            if (httpClient != null) {
                try {
					httpClient.close();
				} catch (IOException e) {
					httpClient = null;
                }
            }
        }
        // This is reached only when no exception was thrown, so the initial empty string is
        // returned only if the body itself was empty.
        return response;
    }
}
