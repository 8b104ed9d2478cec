/*
 * Shows HERE place-search DiscoveryResults in a list, one row per result with its title and
 * vicinity, and turns each "<br/>" tag in the vicinity into a space.
 */
package br.com.a3b.pedeos.js.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.a3b.pedeos.js.R;

import com.here.android.mpa.search.DiscoveryResult;

import java.util.List;

public class ResultListAdapter extends ArrayAdapter<DiscoveryResult> {

	private List<DiscoveryResult> m_discoveryResultList;

	public ResultListAdapter(Context context, int resourceId,
			List<DiscoveryResult> discoveryResultList) {
		super(context, resourceId, discoveryResultList);

		m_discoveryResultList = discoveryResultList;
	}

	@Override
	public int getCount() {
		return m_discoveryResultList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoveryResult discoveryResult = m_discoveryResultList.get(position);

		// A row passed back by the list is reused; otherwise a new one is inflated against parent
		// without attaching it, so the layout's parameters still apply.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.result_list_item, parent, false);
		
		((TextView) convertView.findViewById(R.id.name)).setText(discoveryResult.getTitle());
		
		((TextView) convertView.findViewById(R.id.vicinity)).setText(discoveryResult.getVicinity().replaceAll("<br/>", " "));

		return convertView;
	}
}
