/*
 * Reads a whole character stream into one String and closes it.
 */
package jp.ne.talrorel.provider.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.ne.talrorel.provider.exception.BasicException;

public class IOUtil {

	/**
	 * ストリーム読込<br>
	 *
	 * @param inputStream
	 * <br>
	 * @return
	 * <br>
	 */
	public static String inputStreamToString(InputStream inputStream){
		StringBuilder data = new StringBuilder();
		// readLine drops line terminators, so "a\nb" becomes "ab". Bytes are decoded with the
		// default charset, and any failure is rethrown wrapped in BasicException.
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))){
			while(true){
				String line = reader.readLine();
				if(line != null){
					data.append(line);
				}else{
					break;
				}
			}
		}catch(Exception e){
			throw new BasicException(e);
		}
		return data.toString();
	}
}
