/*
 * Shows the receipt for the declaration held by the host activity: a downloadable PDF when the
 * declaration has a voyage number, or a summary text and transport list when it has none.
 * initDeclarationCourante reads the declaration, resets targetReceiptFile and picks the branch. In
 * the PDF branch it either shows a stored receipt or calls updateAccusePDF, whose service
 * callbacks record an AccusePDF row in Realm and set the file. openAccusePDF works only after one
 * of these paths has set targetReceiptFile.
 */
package fr.zalrotec.veli.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import fr.zalrotec.veli.R;
import fr.zalrotec.veli.activity.SaisieDeclarationActivity_;
import fr.zalrotec.veli.adapter.ConsultTransportListAdapter;
import fr.zalrotec.veli.io.IOPaths;
import fr.zalrotec.veli.io.IOUtils;
import fr.zalrotec.veli.network.NetworkUtils;
import fr.zalrotec.veli.realm.model.AccusePDF;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.repository.impl.AccusePDFRepositoryImpl;
import fr.zalrotec.veli.services.impl.AccuseServiceImpl_;
import fr.zalrotec.veli.utils.Constantes;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultCallback;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Affichage de l'accusé de réception.
 */
@SuppressWarnings("JavaDoc")
@EFragment(R.layout.accuse_reception_fragment)
public class AccuseReceptionFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the tab number that onCreate reads back.
     */
    public static final String ARG_NUMBER = "nbOnglets";

    /**
     * Tab number from the arguments; it keeps its default 0 when the fragment has no arguments
     * bundle.
     */
    private int number;

    /**
     * Summary view; it is hidden when a voyage number exists and is scrolled to the top at the end
     * of every initDeclarationCourante.
     */
    @ViewById(R.id.accuseView)
    protected ScrollView accuseView;

    // Elements de l'accusé principal
    @ViewById(R.id.pdfContainer)
    protected LinearLayout pdfContainer;

    /**
     * Shown in place of the progress bar once loading ends.
     */
    @ViewById(R.id.pdfIcon)
    protected ImageView pdfIcon;

    /**
     * Visible only while a download is running.
     */
    @ViewById(R.id.pdfDlProgress)
    protected ProgressBar pdfDlProgress;

    /**
     * Status line; loading, available, warning and error texts all go through this one view.
     */
    @ViewById(R.id.pdfHint)
    protected TextView pdfHint;

    /**
     * Heading above the transport list; initMainText picks its singular or plural wording.
     */
    @ViewById(R.id.text_consult_transports)
    TextView textConsultTransports;

    @ViewById(R.id.mainText)
    protected TextView maintText;

    /**
     * Filled by initTransportsData with a new adapter on each call.
     */
    @ViewById(R.id.consultTransportListView)
    ListView consultTransportListView;

    /**
     * File opened by openAccusePDF; null until a download succeeds or a stored receipt is offered,
     * and set back to null by each initDeclarationCourante.
     */
    private File targetReceiptFile;

    public static AccuseReceptionFragment_ newInstance(int number) {
        AccuseReceptionFragment_ af = new AccuseReceptionFragment_();

        Bundle args = new Bundle();
        args.putInt(ARG_NUMBER, number);
        af.setArguments(args);
        return af;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so number stays 0.
        if (getArguments() != null) {
            number = getArguments().getInt(ARG_NUMBER);
        }
    }

    /**
     * Charge et affiche une déclaration.
     */
    public void loadDeclaration() {
        initDeclarationCourante();
    }

    /**
     * Swaps the icon for the spinner and shows the loading text.
     */
    private void showDownloadLoading() {
        pdfIcon.setVisibility(View.GONE);
        pdfDlProgress.setVisibility(View.VISIBLE);
        pdfHint.setText(getString(R.string.accuse_pdf_loading));
    }

    private void hideDownloadLoading() {
        // Returns without change when the progress view is not bound, so a late callback does not
        // touch missing views.
        if (pdfDlProgress != null) {
            pdfDlProgress.setVisibility(View.GONE);
            pdfIcon.setVisibility(View.VISIBLE);
            pdfHint.setText(getString(R.string.accuse_pdf_available));
        }
    }

    private void setHint(final String text) {
        pdfHint.setText(text);
    }

    public void openAccusePDF() {
        // Does nothing while no receipt file has been set.
        if (targetReceiptFile != null) {
            // openFile returning false means no app could open the file, so a dialog offers to
            // install a reader.
            if(!IOUtils.openFile(getContext(), targetReceiptFile)){
                // Proposition d'installer un lecteur PDF
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.accuse_pdf_reader_needed_title));
                dialog.setMessage(getString(R.string.accuse_pdf_reader_needed));
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            // Tries the store app link first; if no activity handles it, the catch
                            // opens the same page over the web.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=com.adobe.reader")
                            ));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
                        }
                    }
                });
                dialog.show();
            }

        }
    }

    public void setAccusePDF(final File receiptFile) {
        targetReceiptFile = receiptFile;
    }

    // Met à jour le PDF de l'accusé de réception depuis le serveur
    public void updateAccusePDF(final DeclarationVeli declaration) {
        // Without a context or a network connection nothing starts and the hint keeps its current
        // text.
        if (getContext() != null && NetworkUtils.getConnectivityStatus(getContext())) {
            showDownloadLoading();
            // The service downloads the receipt for this voyage number and reports through
            // onResult or onError.
            AccuseServiceImpl_.intent(getContext())
                    .extra("resultReceiver", WSResultReceiver.create(new WSResultCallback() {
                        @Override
                        public void onResult(final WSResult wsResult) {
                            // A null activity means the fragment is detached, so the result is
                            // dropped.
                            if (getActivity() != null) {
                                // On success the result data is the downloaded receipt file.
                                final File receiptFile = (File) wsResult.getData();

                                //Mise à jour de l'objet contenu dans la base de données
                                final AccusePDF accuse = new AccusePDF();
                                accuse.setNumeroVoyage(declaration.getNumeroVoyage());
                                // The Realm timestamp is the modification date, or the creation
                                // date if the declaration was never modified; the value stored is
                                // in epoch milliseconds.
                                Date dateRef = declaration.getDateModification();
                                if (dateRef == null) {
                                    dateRef = declaration.getDateCreation();
                                }
                                accuse.setLastModified(dateRef.getTime());
                                accuse.setNumeroVoyage(declaration.getNumeroVoyage());
                                // A Realm instance is opened just for this update and closed right
                                // after, so the callback holds none.
                                final Realm realm = Realm.getDefaultInstance();
                                AccusePDFRepositoryImpl.getInstance().update(realm, accuse);
                                realm.close();

                                // The file becomes openable only once the download ends: here,
                                // or in onError for a stored one. Until then targetReceiptFile
                                // remains null.
                                hideDownloadLoading();
                                setAccusePDF(receiptFile);
                            }
                        }

                        @Override
                        public void onError(final WSResult wsResult) {
                            if (getActivity() != null) {
                                // hideDownloadLoading writes the available text first; the setHint
                                // calls below must follow it to replace that text.
                                hideDownloadLoading();
                                // Falls back to the receipt stored at the same path that
                                // initDeclarationCourante checks.
                                final File receiptFile = new File(IOPaths.getReceiptPath(declaration.getNumeroVoyage()));
                                if (IOUtils.fileIsValid(receiptFile)) {
                                    // The stored receipt is offered with the warning, as offline.
                                    setHint(getString(R.string.accuse_pdf_network_warning));
                                    setAccusePDF(receiptFile);
                                } else {
                                    setHint(getString(R.string.accuse_pdf_network_error));
                                }
                            }
                        }
                    })).downloadAccuse(declaration.getNumeroVoyage()).start();
        }
    }

    /**
     * Initialise l'affichage des données de la déclaration.
     */
    public void initDeclarationCourante() {
        // Lecture de la déclaration courante
        DeclarationVeli declarationVeli = null;
        // The host must be SaisieDeclarationActivity_; any other activity makes this cast throw.
        if (getActivity() != null) {
            declarationVeli = ((SaisieDeclarationActivity_) getActivity()).getDeclarationVeli();
        }

        // On réinitialise le PDF pour la suite
        setAccusePDF(null);

        // With no declaration only the reset and the final scroll happen.
        if (declarationVeli != null) {
            // S'il existe un numéro de Voyage attribué à la déclaration, on affiche l'accusé de réception
            final String numeroVoyage = declarationVeli.getNumeroVoyage();
            // A voyage number made only of spaces counts as absent and leads to the summary
            // branch.
            if (numeroVoyage != null && numeroVoyage.trim().length() > 0) {
                accuseView.setVisibility(View.GONE);
                pdfContainer.setVisibility(View.VISIBLE);
                // Si on a les droits d'accès aux fichiers en lecture...
                if (IOUtils.requestExternalAccess(getActivity())) {
                    // On vérifie d'abord si la réponse existe déjà dans les documents de l'appli
                    final String rPath = IOPaths.getReceiptPath(numeroVoyage);
                    // Presence of the stored file and connectivity are each checked once here, and
                    // all four cases below use these values.
                    final boolean fileExists = IOUtils.fileIsValid(new File(rPath));
                    final boolean connected = getContext() != null && NetworkUtils.getConnectivityStatus(getContext());
                    // Four cases: stored and online downloads again, with onError falling back to
                    // the stored file; stored and offline offers the stored file with a warning;
                    // not stored and online downloads; not stored and offline shows the error
                    // hint.
                    if (fileExists) {
                        // Cas ou la réponse du serveur existe déjà
                        final File receiptFile = new File(rPath);

                        //Récupération de l'objet contenu dans la base de données
                        final Realm realm = Realm.getDefaultInstance();
                        // copyFromRealm detaches the object so it stays readable after the
                        // instance is closed.
                        AccusePDF accuse = AccusePDFRepositoryImpl.getInstance().findById(realm, numeroVoyage);
                        if(accuse != null){
                            accuse = realm.copyFromRealm(accuse);
                        }
                        realm.close();

                        // While online the stored file is not offered until the download callback
                        // returns.
                        if (connected) {
                            //Déclenchement des mises à jour
                            updateAccusePDF(declarationVeli);
                        } else {
                            //Pas d'accès Internet
                            setHint(getString(R.string.accuse_pdf_network_warning));
                            setAccusePDF(receiptFile);
                        }
                    } else {
                        // Cas ou la réponse du serveur n'existe pas
                        if (connected) {
                            //Déclenchement des mises à jour
                            updateAccusePDF(declarationVeli);
                        } else {
                            //Pas d'accès Internet et pas de PDF dans la base de l'appli
                            setHint(getString(R.string.accuse_pdf_network_error));
                        }
                    }
                } else {
                    // Without file access no download is attempted and only the I/O error hint is
                    // shown.
                    setHint(getString(R.string.accuse_pdf_io_error));
                }
            } else {
                // The transports are copied into a plain list for the adapter, and its size
                // chooses the heading wording.
                final RealmList<Transport> transprtsList = declarationVeli.getTransports();
                ArrayList<Transport> transportsarray = new ArrayList<>();
                if (!transprtsList.isEmpty()) {
                    transportsarray.addAll(transprtsList);
                }
                // Initialisation du texte principal
                initMainText(declarationVeli, transportsarray.size());

                // Initialisation de la liste des transports associés
                initTransportsData(transportsarray);
            }
        }
        // Runs on every path, even when the summary view has just been hidden.
        accuseView.smoothScrollTo(0, 0);
    }

    /**
     * Initialisation de la liste des transports associés
     *
     * @param transports
     */
    @UiThread
    public void initTransportsData(final ArrayList<Transport> transports) {
        // Builds a new adapter each time, replacing any previous list content.
        ConsultTransportListAdapter consultTransportListAdapter = new ConsultTransportListAdapter(getActivity(), transports);
        consultTransportListView.setAdapter(consultTransportListAdapter);
    }

    /**
     * Initialisation du texte principal
     */
    @UiThread
    public void initMainText(final DeclarationVeli declarationVeli, int nbTransport) {
        // Initialisation des données
        String nom = declarationVeli.getDeclarant().getNom();
        // The first name is put before the last name only when it is not blank; prenom "P" and nom
        // "N" give "P N", while a blank prenom leaves just "N".
        String prenom = declarationVeli.getDeclarant().getPrenom();

        if (prenom != null && prenom.trim().length() > 0) {
            nom = prenom + " " + nom;
        }

        // The request date is the modification date, or the creation date if there is none.
        String dateDemande = Constantes.DATE_FORMATTER.format(declarationVeli.getDateModification() != null ? declarationVeli.getDateModification() : declarationVeli.getDateCreation());
        // Uses the reference boat's matricule and devise unless there is no boat or its matricule
        // equals the spinner's "other" id; in that case the free-text fields are joined, e.g.
        // matriculeLibre "M" and deviseLibre "D" give "M - D".
        String matriculeDevise = declarationVeli.getBateau() != null && !declarationVeli.getBateau().getMatricule().equals(Constantes.ID_AUTRE_SPINNER) ? declarationVeli.getBateau().getMatricule() + " - " + declarationVeli.getBateau().getDevise() : declarationVeli.getMatriculeLibre() + " - " + declarationVeli.getDeviseLibre();
        String dateHeureDepart = Constantes.DATE_FORMATTER.format(declarationVeli.getDateDepart());
        String dateDeDechargement = Constantes.DATE_FORMATTER.format(declarationVeli.getDateDeDechargement());

        // More than one transport gives the plural heading; zero or one gives the singular.
        textConsultTransports.setText(getString(nbTransport > 1 ? R.string.text_consult_transports : R.string.text_consult_transports_single));

        // Affichage des données
        String textHtml = getString(R.string.main_text_accuse_reception, nom, dateDemande, matriculeDevise, dateHeureDepart, dateDeDechargement);

        Spanned textFin;

        // Pour l'api 24 et plus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, the call that takes a mode flag is used; older versions use the
            // one-argument form.
            textFin = Html.fromHtml(textHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            textFin = Html.fromHtml(textHtml);
        }

        // Shows the formatted HTML built from the string resource and the five values above.
        maintText.setText(textFin);
    }

}
