/*
 * Reads a server list from a stream and stores it in shared preferences under the AutoList group,
 * using the context carried by the request param.
 */
package jp.ne.talrorel.provider.server;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class ServerListApplicationImpl implements ServerListApplication {
	private RequestParam requestParam;

	public ServerListApplicationImpl(RequestParam requestParam) {
		this.requestParam = requestParam;
	}

	@Override
	public void getAutoList(InputStream is) {
		String streamData = IOUtil.inputStreamToString(is);

		// A null, empty or whitespace-only stream removes only the is_auto_list flag and leaves
		// any stored auto_list set in place.
		if (StringUtils.isBlank(streamData)) {
			SharedPreferencesUtil.removeKey(requestParam.getContext(), Constants.AutoList.class.getSimpleName(), "is_auto_list");
		} else {
			// StringUtils.split on "|" drops empty tokens, so "a||b|" yields [a, b]. Only two or
			// more entries set the flag and store the set; a single entry changes nothing.
			// Duplicate entries collapse in the set, and their order is not kept.
			String[] serverDatas = StringUtils.split(streamData, "|");
			if (serverDatas.length > 1) {
				SharedPreferencesUtil.saveBooleanParam(requestParam.getContext(), Constants.AutoList.class.getSimpleName(), "is_auto_list", true);
				Set<String> serverDataSet = new HashSet<String>();
				for (String serverData : serverDatas) {
					serverDataSet.add(serverData);
				}
				SharedPreferencesUtil.saveStringSetParam(requestParam.getContext(), Constants.AutoList.class.getSimpleName(), "auto_list", serverDataSet);
			}

		}
	}

}
