/*
 * Fixed indices of the three tabs (trip, transport/attestation, receipt acknowledgement) and their
 * count.
 */
package fr.zalrotec.veli.adapter;

/**
 * Indices et nombre des onglets
 */
public class PagerAdapterOnglets {

    public static final int ONGLET_VOYAGE_TP = 0;
    public static final int ONGLET_TRANSPORT_ATTESTATION = 1;
    public static final int ONGLET_ACCUSE_RECEPTION = 2;

    public static int NB_ONGLETS = 3;
}
