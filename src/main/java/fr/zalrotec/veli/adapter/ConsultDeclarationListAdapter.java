/*
 * Builds list rows for declarations. Each row shows the trip number (hidden when blank), the
 * boat's matricule and devise, the departure-to-unloading date range, and a status icon with its
 * label. The boat values come from the linked Bateau, or from the free-text fields when there is
 * none. Icon sizes are recomputed by each constructor into a static array. The status-to-icon map
 * is static and filled only once, so all instances share both.
 */
package fr.zalrotec.veli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.utils.StatutVoyage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ConsultDeclarationListAdapter extends ArrayAdapter<DeclarationVeli> {
	private LayoutInflater inflater;
	/**
	 * Static, so each new adapter overwrites the sizes used by every instance.
	 */
	private static int[] iconDimensions;
	private static HashMap<StatutVoyage, Integer> icons = new HashMap<>();
	private Context parentContext;
	/**
	 * Formats both trip dates as day/month/year.
	 */
	private SimpleDateFormat formatter= new SimpleDateFormat("dd/MM/yyyy");


	public ConsultDeclarationListAdapter(final Context context, final List<DeclarationVeli> items) {
		super( context, R.layout.consult_declaration_item, items );
		parentContext = context;
		calcDimensions();
		loadDeclarationIcons();
		inflater = LayoutInflater.from( context );


	}

	private void calcDimensions() {
		iconDimensions = new int[2];
		// Example: with dim_1dp at 3 px and density 3.0, the default width is 225 and the scaled
		// width 337. At density 1.0, 75 scales to 37 and is raised back to 75, so the size never
		// drops below the default.
		final float scale = parentContext.getResources().getDisplayMetrics().density;
		int pixel_1DP = parentContext.getResources().getDimensionPixelSize(R.dimen.dim_1dp);
		int defaultWidth = pixel_1DP*75;
		int defaultHeight = pixel_1DP*35;
		int scaledWidth = (int)(defaultWidth*scale/2);
		int scaledHeight = (int)(defaultHeight*scale/2);
		if (scaledWidth < defaultWidth) {
			scaledWidth = defaultWidth;
		}
		if (scaledHeight < defaultHeight) {
			scaledHeight = defaultHeight;
		}
		iconDimensions[0] = scaledWidth;
		iconDimensions[1] = scaledHeight;
	}

	private void loadDeclarationIcons() {
		// Only the first adapter created fills the shared map.
		if (icons.size() == 0) {
			// Validated statuses share the check icon, statuses involving the TP or planning share
			// the sent icon, and waiting-to-send and cancelled each get their own icon.
			icons.put(StatutVoyage.VALIDE, R.drawable.ic_check_40dp);
			icons.put(StatutVoyage.DEJA_VALIDE, R.drawable.ic_check_40dp);
			icons.put(StatutVoyage.TP_A_IDENTIFIER, R.drawable.ic_sent);
			icons.put(StatutVoyage.A_VALIDER_PAR_TP, R.drawable.ic_sent);
			icons.put(StatutVoyage.VALIDE_PAR_TP, R.drawable.ic_sent);
			icons.put(StatutVoyage.PREVU, R.drawable.ic_sent);
			icons.put(StatutVoyage.REFUSE_PAR_TP, R.drawable.ic_sent);
			icons.put(StatutVoyage.ATTENTE_ENVOI, R.drawable.ic_access_time_40dp);
			icons.put(StatutVoyage.ANNULE, R.drawable.ic_cancel_40dp);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is clickable.
		return true;
	}

	@Override
	public View getView(final int i, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.consult_declaration_item, parent, false);
		}

		ImageView declarationIcon = (ImageView) convertView.findViewById( R.id.declarationIcon );
		TextView numDeclaration = (TextView) convertView.findViewById( R.id.numDeclaration );
		TextView matriculeLabel = (TextView) convertView.findViewById( R.id.matriculeDeclaration );
		TextView dateDeclaration = (TextView) convertView.findViewById( R.id.dateDeclaration );
		TextView etatDeclaration = (TextView) convertView.findViewById( R.id.etatDeclaration );

		DeclarationVeli declaration = getItem(i);

		//Numéro de voyage
		String numeroVoyage = declaration.getNumeroVoyage();
		// Both branches set visibility because a recycled row may keep the state left by a
		// previous declaration.
		if (numeroVoyage != null && numeroVoyage.trim().length() > 0) {
			numDeclaration.setText( numeroVoyage );
			numDeclaration.setVisibility( View.VISIBLE );
		} else {
			numDeclaration.setVisibility( View.GONE );
		}

		//Matricule et devise du bâteau
		Bateau bateau = declaration.getBateau();
		String matriculeLabelcontent;
		// With no linked boat, the free-text matricule and devise fields are shown instead.
		if (bateau != null)
			matriculeLabelcontent = bateau.getMatricule() + " - " + bateau.getDevise();
		else
			matriculeLabelcontent = declaration.getMatriculeLibre() + " - " + declaration.getDeviseLibre();

		matriculeLabel.setText( matriculeLabelcontent );

		//Période du voyage
		String dateContent = "Du " + formatter.format( declaration.getDateDepart() ) + " au " + formatter.format( declaration.getDateDeDechargement() );
		dateDeclaration.setText(dateContent );

		//Icône représentant le statut
		StatutVoyage statutVoyage = StatutVoyage.fromDatabaseIdentifier(declaration.getStatut());
		// Applies the computed size to the icon's existing layout params before the image is set.
		declarationIcon.getLayoutParams().width = iconDimensions[0];
		declarationIcon.getLayoutParams().height = iconDimensions[1];
		declarationIcon.setImageResource( icons.get( statutVoyage ) );
		//Etat de la déclaration
		etatDeclaration.setText("Statut : "+ statutVoyage.toResourceString( getContext() ));
		return convertView;
	}
}
