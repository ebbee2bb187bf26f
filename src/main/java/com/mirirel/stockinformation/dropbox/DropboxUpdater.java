/*
 * Reads a gzip-compressed CSV index from a shared Dropbox link, keeps the rows of one type group,
 * and picks the highest-versioned row for each base file name. readFileContent then fetches one
 * chosen entry through its share id, gunzipping .ztxt files and reading .txt files as UTF-8. Fetch
 * or decompression failures come back as null.
 */
package com.mirirel.stockinformation.dropbox;

import android.content.Context;

import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.FileItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DropboxUpdater {
	public static LinkedHashMap<String, FileItem> fetchFileMap(Context context, String fileTypeGroup) {
	
		String timeStampFileUrl = context.getString(R.string.dropbox_direct_link, "YOUR_DROPBOX_SHARE_ID", context.getString(R.string.timestamp_file));

		String rawContent = null;
		try {
			byte[] content = GTools.fetchBytes(timeStampFileUrl);
			if (content!=null && content.length>0)
			    rawContent = GTools.gzipDecompress(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinkedHashMap<String, FileItem> fileMap = null;

		// fileMap stays null when the index could not be fetched or decompressed, which differs
		// from the empty map returned when no row matches.
		if(rawContent!=null) {
			
			fileMap = new LinkedHashMap<String, FileItem>();
			// Columns: name, type, timestamp, size, shareId
			ArrayList<ArrayList<String>> csv = GTools.parseCsv(rawContent);
			for(int i=0; i<csv.size(); i++) {
				// Rows with fewer than five columns or another type group are skipped. A
				// non-numeric timestamp or size throws NumberFormatException out of the method.
				if(csv.get(i).size()<5 || !csv.get(i).get(1).equals(fileTypeGroup))
					continue;
				
				long timestamp = Long.parseLong(csv.get(i).get(2));
				long contentLength =  Long.parseLong(csv.get(i).get(3));
				final String fullname = csv.get(i).get(0);
				String shareId = csv.get(i).get(4);

				long fileVersion;
				String  fn;
				// For "a/b_v3.ztxt" the version is 3 and the key is "a/b.ztxt". Names containing
				// "dividend", or without "_v", keep the whole name as key with version 1.
				if(fullname.contains("_v")  && !fullname.contains("dividend")) {
					fileVersion = Long.parseLong(fullname.substring(fullname.indexOf("_v")+2, fullname.indexOf('.')));
					fn = fullname.substring(0,fullname.indexOf("_v"))+fullname.substring(fullname.indexOf("."));
				} else {
					fileVersion = 1;//assume unknown, so use 1 by default
					fn = fullname;
				}

				// Equal or lower versions keep the row already stored; the LinkedHashMap keeps
				// each key in the position of its first insertion.
				if(!fileMap.containsKey(fn) || fileVersion>fileMap.get(fn).version) {
					FileItem item = new FileItem();
					item.fullName= fullname;
					// Everything up to the first slash is dropped, so "a/b_v3.ztxt" becomes
					// "b_v3.ztxt"; readFileContent builds the URL from this name.
					if(fullname.contains("/"))
						item.name= fullname.substring(fullname.indexOf("/")+1);
					else
						item.name= fullname;
					item.version = fileVersion;
					item.length = contentLength;
					item.timestamp = timestamp;
					item.shareId=shareId;
					fileMap.put(fn, item);
				}
			}
		}
		return fileMap;
	}

		
	public static String readFileContent(Context context, FileItem file) {
		
		String fileUrl = context.getString(R.string.dropbox_direct_link, file.shareId, file.name);

		// Other extensions, and a .ztxt download that is null or empty, fall through to null.
		if(file.fullName.endsWith(".ztxt")) {
			byte[] content = GTools.fetchBytes(fileUrl);
			if (content != null && content.length > 0) {
				try {
					return GTools.gzipDecompress(content);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		} else if(file.fullName.endsWith(".txt")) {
			return GTools.fetchUtf8Text(fileUrl);
		}

		return null;
	}
}
