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
		// Reads with the platform default charset and joins lines without their line breaks.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder data = new StringBuilder();
		try{
			// An empty line ends reading just as the end of stream does, so any text after it is
			// not returned.
			while(true){
				String line = reader.readLine();
				if(ObjectUtil.isNotEmpty(line)){
					data.append(line);
				}else{
					break;
				}
			}
			reader.close();
		}catch(Exception e){
			throw new BasicException(e);
		}finally{
			try{
				reader.close();
			}catch(Exception e){
				// already closed or not closable; nothing more to release
			}
		}
		return data.toString();
	}
}
