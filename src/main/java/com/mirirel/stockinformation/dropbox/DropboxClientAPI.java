/*
 * Keeps one process-wide Dropbox client and the token it was built from, and builds a new client
 * only when initialize receives a different token; getClient returns null until initialize has
 * run.
 */
package com.mirirel.stockinformation.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientAPI {
	static private DbxClientV2 client = null;
	static private String accessToken=null;
	
    static public void initialize(String accessToken) {
    	// Once a client exists, a null token throws NullPointerException at equals.
    	if(client==null || !accessToken.equals(DropboxClientAPI.accessToken)) {
    		// Create Dropbox client
        	DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("examples-v2-demo").
        			withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient())).build();
        	
            client = new DbxClientV2(requestConfig, accessToken);
            DropboxClientAPI.accessToken = accessToken;
    	}
    }
    
    static public DbxClientV2 getClient() {
    	return client;
    }
}
