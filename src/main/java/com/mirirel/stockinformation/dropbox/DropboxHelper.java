/*
 * Wraps the shared Dropbox client for the app. authenticate takes a token from the "prefs" store
 * or from the OAuth flow that just finished, builds the client through DropboxClientAPI, and
 * checks it with an account lookup on a background task. It stores the token only when that check
 * succeeds. isLinked needs both a stored token and a built client, so the file operations expect
 * authenticate to have set client first; they report failure as false or null instead of throwing.
 * link and unlink set the "state-changed" flag, and clearStateChanged resets it.
 */
package com.mirirel.stockinformation.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class  DropboxHelper {
	private static DropboxHelper instance = null;

	public static DropboxHelper getInstance() {
		if(instance != null)
			return instance;
		else {
			instance = new DropboxHelper();
			return instance;
		}
	}
	
	/**
	 * Copied from DropboxClientAPI in applyAccessToken. It is null before that and again after
	 * unlink, and isLinked checks it.
	 */
	private DbxClientV2 client = null;

	private DropboxHelper(){
	}

	/**
	 * Applies a stored or just-granted token at start-up, as the backup and settings screens do,
	 * without starting a new link.
	 */
	public static void setup(Activity activity) {
		// The empty callback discards whether verification succeeded.
		getInstance().authenticate(activity, true, succeed -> {});
	}
	
	public DbxClientV2 getClient() {
		return DropboxClientAPI.getClient();
	}
	
	public boolean isLinked(Context context) {
		SharedPreferences shared = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String accessToken = shared.getString("access-token", null);
        // A stored token alone is not enough: after the process restarts, client stays null until
        // authenticate calls applyAccessToken.
        return accessToken!=null && client!=null;
	}
	
	public interface InitCallback {
		void onDone(boolean succeed);
	}
	
	public void authenticate(Activity activity, boolean linkDropboxIfNeeded, InitCallback callback) {
		// With linkDropboxIfNeeded false this only reports the current state. When already linked
		// it reports true without checking the token again.
		if(isLinked(activity) || !linkDropboxIfNeeded){
			callback.onDone(isLinked(activity));
			return;
		}
		final SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		
		String accessToken = prefs.getString("access-token", null);
        
        if (accessToken == null) {
        	// Fall back to the token from the Dropbox auth flow
    		accessToken = Auth.getOAuth2Token();
        }
        
        if(accessToken!=null) {
        	// The client is built before the token is verified, so client is set even if the check
        	// later fails; only the prefs write waits for success.
        	applyAccessToken(accessToken);
        	
        	//verify it
        	final String token = accessToken;
        	new CommonAsyncTask(activity, CommonAsyncTask.TYPE.SPOTS_LT, 
        			new CommonAsyncTask.OnTaskWithResult() {

						@Override
						public void onCompleted(Object result) {
							// The Boolean returned by onExecute arrives here as Object.
							handleResult((Boolean)result);
						}

						@Override
						public Object onExecute(Handler handler) {
							return checkConnection(handler);
						}

						public void handleResult(final Boolean result) {
							if(result) {
					            // Storing the token only after a successful account lookup keeps a
					            // rejected OAuth token out of prefs.
					            prefs.edit().putString("access-token", token).apply();
							}
							callback.onDone(result);
						}
						
						public Boolean checkConnection(final Handler handler) {
							try {
								// The email is thrown away; the call only proves that the token
								// works against the server.
								client.users().getCurrentAccount().getEmail();
							} catch (DbxException e) {
								e.printStackTrace();
								return false;
							}
							return true;
						}
        			}
        	).execute();
        } else {
        	callback.onDone(false);
        }
	}
	
	private void applyAccessToken(String accessToken) {
	    DropboxClientAPI.initialize(accessToken);
		client = DropboxClientAPI.getClient();
	}
	
	public void link(Context context) {
		
        Log.i("DropboxHelper", "link" );

        //mark the link state as changed
        SharedPreferences shared = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The flag is written before the OAuth flow starts. The granted token is collected later
        // by authenticate through Auth.getOAuth2Token.
        shared.edit().putBoolean("state-changed", true).apply(); 
        Auth.startOAuth2Authentication(context, context.getString(R.string.dropbox_app_key));
	}

	public void unlink(Context context, final Interfaces.TaskComplete callback) {
		
		new CommonAsyncTask(null, CommonAsyncTask.TYPE.HIDE, 
				new CommonAsyncTask.OnTask() {
				@Override
				public void onComplete() {
					// execute catches any exception from the revoke, so this local cleanup does
					// not depend on the revoke succeeding.
					context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().remove("access-token").putBoolean("state-changed", true).apply();
					Log.i("DropboxHelper", "unlink done");
					client=null;
					if(callback!=null)
						callback.onDone(null);
				}

				@Override
				public void execute(Handler handler) {
					try {
							Log.i("DropboxHelper", "unlink" );
							// If client is null, the resulting NullPointerException is caught
							// below like any revoke failure.
							client.auth().tokenRevoke();
			        	} catch (Exception e) {
			        		e.printStackTrace();
			        	}
				}
			})
			.execute();
	
	}
	
	public boolean deleteFile(String path) {
		boolean deleted = false;
		try {
			// Any DbxException, such as one for a missing path, leaves deleted false.
			client.files().delete(path);
			deleted = true;
		} catch (DbxException e) {
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * Returns false when the upload fails.
	 */
	public boolean uploadText(String file, String content) {
		// getBytes uses the platform default charset, and downloadText decodes with the same
		// default.
		byte [] bytes = content.getBytes();
		ByteArrayInputStream in = new ByteArrayInputStream(bytes, 0, bytes.length);
		try {
			// OVERWRITE replaces an existing file at that path rather than failing or renaming.
			client.files().uploadBuilder(file).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}		
		return true;
	}

	public List<Metadata> listFolder(Context context, String folder) {
		// Returns null both when not linked and when the listing throws; the entries come from one
		// listFolder call.
		if(!isLinked(context)) 
			return null;
		
		List<Metadata> files = null;
		try {
			 files = client.files().listFolder(folder).getEntries();
		} catch (DbxException e1) {
			e1.printStackTrace();
		}
        
		if(files==null)
	        return null;
		else
	        return files;
	}
	
	public String downloadText(Metadata item) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
	        // Downloads by the lower-cased path from the metadata and buffers the whole file in
	        // memory.
	        client.files().download(item.getPathLower()).download(out);
		} catch (DbxException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        return new String(out.toByteArray());
	}
	
	public static void clearStateChanged(Context context) {
    	 SharedPreferences shared = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
         shared.edit().putBoolean("state-changed", false).apply();
	}
}
