package jp.ne.talrorel.view.login.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginDialog;
import jp.ne.talrorel.view.login.LoginUpnpOptionDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists the servers found on the LAN by an SSDP M-SEARCH whose SERVER header names
 * Constants.Setting.UPNP_IDENTIFY. A pick is stored as the base URL of its LOCATION and the login
 * dialog opens. Must be a child of LoginUpnpOptionDialog.
 */
public class LoginUpnpOptionListFragment extends ListFragment {

	/** Where the M-SEARCH is sent, "host:port"; kept in Setting/upnp_search_address. */
	private static final String SEARCH_ADDRESS_DEFAULT = "239.255.255.250:1900";
	/** Answers come within MX seconds; one more second is allowed for the last of them. */
	private static final int SEARCH_MX = 2;
	private static final int SEARCH_WAIT = 3000;

	private List<String> upnpUrlList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With "remember" ticked the stored pick is taken without asking, because LoginActivity
		// clears is_selected_upnp_url whenever it is destroyed.
		boolean isMemoryUpnp = SharedPreferencesUtil.loadBooleanParam(getActivity(),
				Constants.Setting.class.getSimpleName(), "is_memeory_upnp");
		String pickedUpnpUrl = SharedPreferencesUtil.loadStringParam(getActivity(),
				Constants.Setting.class.getSimpleName(), "picked_upnp_url");
		if (isMemoryUpnp && StringUtils.isNotBlank(pickedUpnpUrl)) {
			selectUpnpUrl(pickedUpnpUrl);
			return;
		}

		String searchAddress = SharedPreferencesUtil.loadStringParam(getActivity(),
				Constants.Setting.class.getSimpleName(), "upnp_search_address", SEARCH_ADDRESS_DEFAULT);
		new AsyncTask<String, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(String... params) {
				return searchUpnpUrl(params[0]);
			}

			@Override
			protected void onPostExecute(List<String> result) {
				// The dialog may have been closed during the search.
				if (isAdded()) {
					upnpUrlList = result;
					setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.login_server_list,
							R.id.server_name_text, upnpUrlList));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchAddress);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		selectUpnpUrl(upnpUrlList.get(position));
	}

	private void selectUpnpUrl(String upnpUrl) {
		SharedPreferencesUtil.saveStringParam(getActivity(),
				Constants.Setting.class.getSimpleName(), "picked_upnp_url", upnpUrl);
		SharedPreferencesUtil.saveBooleanParam(getActivity(),
				Constants.Setting.class.getSimpleName(), "is_selected_upnp_url", true);

		((LoginUpnpOptionDialog) getParentFragment()).dismiss();
		new LoginDialog().show(getActivity().getSupportFragmentManager(),
				LoginDialog.class.getSimpleName());
	}

	/**
	 * Sends one M-SEARCH and collects the base URLs of the matching answers until SEARCH_WAIT has
	 * passed. Answers are unicast to this socket, so no multicast lock is needed.
	 */
	private List<String> searchUpnpUrl(String searchAddress) {
		Set<String> upnpUrls = new LinkedHashSet<String>();
		int separator = searchAddress.lastIndexOf(':');
		InetSocketAddress address = new InetSocketAddress(searchAddress.substring(0, separator),
				Integer.parseInt(searchAddress.substring(separator + 1)));
		StringBuilder request = new StringBuilder();
		request.append("M-SEARCH * HTTP/1.1\r\n")
				.append("HOST: ").append(searchAddress).append("\r\n")
				.append("MAN: \"ssdp:discover\"\r\n")
				.append("MX: ").append(SEARCH_MX).append("\r\n")
				.append("ST: upnp:rootdevice\r\n")
				.append("\r\n");

		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			byte[] data = request.toString().getBytes("US-ASCII");
			socket.send(new DatagramPacket(data, data.length, address));
			byte[] buffer = new byte[2048];
			long end = System.currentTimeMillis() + SEARCH_WAIT;
			long rest;
			while ((rest = end - System.currentTimeMillis()) > 0) {
				socket.setSoTimeout((int) rest);
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String upnpUrl = getUpnpUrl(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
				if (upnpUrl != null) {
					upnpUrls.add(upnpUrl);
				}
			}
		} catch (IOException e) {
			// A receive timeout ends the search; what was found so far is listed.
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return new ArrayList<String>(upnpUrls);
	}

	/**
	 * Returns "scheme://host[:port]" of the LOCATION header, or null when the answer is not from
	 * our server.
	 */
	private String getUpnpUrl(String answer) {
		String server = null;
		String location = null;
		for (String line : answer.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String name = line.substring(0, colon).trim();
				if (name.equalsIgnoreCase("SERVER")) {
					server = line.substring(colon + 1).trim();
				} else if (name.equalsIgnoreCase("LOCATION")) {
					location = line.substring(colon + 1).trim();
				}
			}
		}
		if (!StringUtils.contains(server, Constants.Setting.UPNP_IDENTIFY) || location == null) {
			return null;
		}
		try {
			URL url = new URL(location);
			return new URL(url.getProtocol(), url.getHost(), url.getPort(), "").toString();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
