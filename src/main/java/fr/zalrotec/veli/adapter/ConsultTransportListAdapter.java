/*
 * Builds list rows for transports, showing tonnage, count, goods label, and departure and arrival
 * quay labels. The row count comes from the same list that is passed to the superclass.
 */
package fr.zalrotec.veli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.realm.model.Transport;

import java.util.List;

public class ConsultTransportListAdapter extends ArrayAdapter<Transport> {
	
	private final LayoutInflater inflater;
	List<Transport> listItem;


	/**
	 * Counts the list kept in listItem, which is the list given to the superclass.
	 */
	public int getCount() {
	return this.listItem.size();
 }
    public ConsultTransportListAdapter(Context context, List<Transport> listItem) {
        super(context, R.layout.consultat_transport_accuse_item, listItem);
        inflater = LayoutInflater.from(context);
		this.listItem = listItem;
	}
    
	@Override
	public View getView(final int i, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.consultat_transport_accuse_item, parent, false);
		}

		TextView nombreTransportView = (TextView) convertView.findViewById( R.id.consultNombreTextView );
		TextView cargeTransportView = (TextView) convertView.findViewById( R.id.consultTonnageTextView );
		TextView typeMarchandiseTransportView =  (TextView) convertView.findViewById( R.id.consultMarchandiseTextView );
		TextView chargementTransportView =  (TextView) convertView.findViewById( R.id.consultChargementTextView );
		TextView dechargementTransportView =  (TextView) convertView.findViewById( R.id.consultDechargementTextView );


		Transport transport = getItem(i);

		cargeTransportView.setText( Integer.toString( transport.getTonnage() ) );
		// A count of zero or below is shown as "0"; for example, -3 shows "0".
		nombreTransportView.setText( Integer.toString( transport.getNombre() > 0 ? transport.getNombre():0 ) );
		// Assumes the goods and both quays are set on every transport.
		typeMarchandiseTransportView.setText( transport.getMarchandise().getLibelle() );
		chargementTransportView.setText(transport.getQuaiDepart().getLibelle());
		dechargementTransportView.setText(transport.getQuaiArrivee().getLibelle());

		return convertView;
	}
}
