package stub.ws;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, sur cette machine, du service web des déclarations (.../veli_mobile_ws/webapi) que
 * l'application appelle par WSClient_ et AccuseServiceImpl. Le vrai service ne peut pas être
 * joint : ce serveur HTTP (com.sun.net.httpserver, Jackson, PDFBox) fait le même travail sur ses
 * propres données, lues au démarrage dans un petit fichier JSON (propriété système veli.ws.data,
 * par défaut stubs/webservice/data.json). Les déclarations vivent en mémoire tant qu'il tourne.
 * Le JSON écrit porte les noms de champs des DTO de l'application, dates en millisecondes.
 */
public class WebServiceStub {

    public static final String CONTEXTE = "/veli_mobile_ws/webapi";

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    /** Utilisateurs, versions par environnement, marchandises et quais (fichier de données). */
    private final ObjectNode data;
    /** Déclarations stockées, par numéro de voyage, dans l'ordre d'arrivée. */
    private final Map<String, ObjectNode> declarations = new LinkedHashMap<>();
    /** Préfixes de chemin dont la prochaine requête répond HTTP 500. */
    private final List<String> echecs = new ArrayList<>();
    private long prochainNumeroVoyage = 100001;
    private long prochainId = 1;

    private WebServiceStub(int port, ObjectNode data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTEXTE, this::traiter);
        server.start();
    }

    /**
     * Démarre le serveur sur 127.0.0.1.
     *
     * @param port Port d'écoute, 0 pour un port libre quelconque.
     */
    public static WebServiceStub start(int port) throws IOException {
        return new WebServiceStub(port, lireDonnees());
    }

    private static ObjectNode lireDonnees() throws IOException {
        String chemin = System.getProperty("veli.ws.data", "stubs/webservice/data.json");
        return (ObjectNode) new ObjectMapper().readTree(new File(chemin));
    }

    /** Revient aux données du fichier, sans déclaration ni échec programmé (entre deux tests). */
    public synchronized void reset() throws IOException {
        data.removeAll();
        data.setAll(lireDonnees());
        declarations.clear();
        echecs.clear();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Adresse à donner à l'application comme WS_HOST : http://127.0.0.1:PORT. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebServiceStub ws = start(Integer.getInteger("veli.ws.port", 8080));
        System.out.println("[ws] Stand-in du service web sur " + ws.getHost() + CONTEXTE);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Changement des données en cours de route (tests)
    // ---------------------------------------------------------------------------------------

    /** Les données lues au démarrage, modifiables telles quelles. */
    public synchronized ObjectNode data() {
        return data;
    }

    /** Versions obligatoire et courante de l'environnement env (créé au besoin). */
    public synchronized void setVersions(String env, String mandatory, String current) {
        ObjectNode v = ((ObjectNode) data.get("versions")).putObject(env);
        v.put("MANDATORY_VERSION_ANDROID", mandatory);
        v.put("CURRENT_VERSION_ANDROID", current);
    }

    public synchronized void setPassword(String login, String password) {
        utilisateurParLogin(login).put("motDePasse", password);
    }

    /** Retire un bateau de la liste d'un utilisateur. */
    public synchronized void removeBateau(String login, String matricule) {
        retirer(utilisateurParLogin(login).get("bateaux"), "matricule", matricule);
    }

    /** Retire un tiers payant de la liste d'un utilisateur. */
    public synchronized void removeTiersPayant(String login, long identifiant) {
        retirer(utilisateurParLogin(login).get("tiersPayants"), "identifiant", String.valueOf(identifiant));
    }

    /** Ajoute ou remplace (par id) une marchandise, modifiée aujourd'hui sauf dateModification donnée (yyyy-MM-dd). */
    public synchronized void putMarchandise(ObjectNode marchandise) {
        remplacerParId((ArrayNode) data.get("marchandises"), marchandise);
    }

    /** Ajoute ou remplace (par id) un quai avec ses usagers, modifié aujourd'hui. */
    public synchronized void putQuai(ObjectNode quai) {
        remplacerParId((ArrayNode) data.get("quais"), quai);
    }

    /** La prochaine requête dont le chemin (après le contexte) commence par pathPrefix reçoit HTTP 500. */
    public synchronized void failNext(String pathPrefix) {
        echecs.add(pathPrefix);
    }

    /**
     * Stocke une déclaration (TvoyageDematDto) comme le ferait createOrUpdate, en gardant son
     * statut s'il est donné.
     *
     * @return La déclaration stockée (avec numéro de voyage et id).
     */
    public synchronized ObjectNode addDeclaration(ObjectNode declaration) {
        String statut = declaration.path("statut").asText(null);
        ObjectNode stockee = enregistrer(declaration);
        if (statut != null) {
            stockee.put("statut", statut);
        }
        return stockee;
    }

    /**
     * Modèle de déclaration pour l'utilisateur userId, à compléter puis passer à addDeclaration :
     * son premier bateau, sans tiers payant, un transport de la première marchandise du premier au
     * deuxième quai, 100 tonnes.
     */
    public synchronized ObjectNode newDeclaration(long userId, Date depart, Date dechargement) {
        ObjectNode user = personne(utilisateurParId(userId));
        ObjectNode d = mapper.createObjectNode();
        d.set("declarant", user);
        d.set("bateau", user.get("bateaux").get(0).deepCopy());
        d.put("dateDepart", depart.getTime());
        d.put("dateDeDechargement", dechargement.getTime());
        d.put("dateCreation", System.currentTimeMillis());
        ObjectNode t = d.putArray("transports").addObject();
        t.put("numero", 1);
        t.set("marchandise", sansDate(data.get("marchandises").get(0)));
        t.set("quaiDepart", sansDate(data.get("quais").get(0)));
        t.set("quaiArrivee", sansDate(data.get("quais").get(1)));
        t.put("tonnage", 100);
        t.put("dateCreation", System.currentTimeMillis());
        return d;
    }

    /** Les déclarations stockées, dans l'ordre d'arrivée. */
    public synchronized List<ObjectNode> declarations() {
        return new ArrayList<>(declarations.values());
    }

    // ---------------------------------------------------------------------------------------
    // Requêtes
    // ---------------------------------------------------------------------------------------

    private synchronized void traiter(HttpExchange ex) throws IOException {
        String chemin = ex.getRequestURI().getPath().substring(CONTEXTE.length());
        String methode = ex.getRequestMethod();
        Map<String, String> params = parametres(ex.getRequestURI().getRawQuery());
        byte[] corps = ex.getRequestBody().readAllBytes();
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] reponse;
        try {
            Object resultat;
            if (echec(chemin)) {
                code = 500;
                resultat = null;
            } else if ("POST".equals(methode) && chemin.equals("/auth/login")) {
                resultat = login(mapper.readTree(corps));
            } else if ("POST".equals(methode) && chemin.equals("/auth/lost_password")) {
                resultat = lostPassword(mapper.readValue(corps, String.class), params.get("locale"));
            } else if ("GET".equals(methode) && chemin.equals("/parameters/getVersions")) {
                resultat = versions(params.get("env"));
            } else if ("GET".equals(methode) && chemin.equals("/newMarchandises/newest")) {
                resultat = depuis("marchandises", params.get("date"));
            } else if ("GET".equals(methode) && chemin.equals("/quais/newest")) {
                resultat = depuis("quais", params.get("date"));
            } else if ("POST".equals(methode) && chemin.equals("/newDeclaration/createOrUpdate")) {
                resultat = createOrUpdate((ArrayNode) mapper.readTree(corps));
            } else if ("GET".equals(methode) && chemin.equals("/newDeclarationV2/user")) {
                resultat = declarationsUtilisateur(Long.parseLong(params.get("id")));
            } else if ("GET".equals(methode) && chemin.equals("/accuse/download")) {
                ObjectNode d = declarations.get(params.get("vnum"));
                resultat = d == null ? null : accuse(d);
                code = d == null ? 404 : 200;
                type = "application/pdf";
            } else {
                code = 404;
                resultat = null;
            }
            reponse = resultat == null ? new byte[0]
                    : resultat instanceof byte[] ? (byte[]) resultat : mapper.writeValueAsBytes(resultat);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reponse = new byte[0];
        }
        System.out.println("[ws] " + methode + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reponse.length == 0 ? -1 : reponse.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reponse);
        }
    }

    /** TauthResponseDto : authenticated, et user (TpersonneDto) quand login et mot de passe concordent. */
    private ObjectNode login(JsonNode corps) {
        ObjectNode rep = mapper.createObjectNode();
        for (JsonNode u : data.get("utilisateurs")) {
            if (u.get("login").asText().equals(corps.path("username").asText())
                    && u.get("motDePasse").asText().equals(corps.path("password").asText())) {
                rep.put("authenticated", true);
                rep.set("user", personne(u));
                return rep;
            }
        }
        rep.put("authenticated", false);
        return rep;
    }

    private boolean lostPassword(String email, String locale) {
        for (JsonNode u : data.get("utilisateurs")) {
            if (u.get("email").asText().equalsIgnoreCase(email.trim())) {
                System.out.println("[ws] Envoi du mail de mot de passe à " + email + " en langue " + locale);
                return true;
            }
        }
        return false;
    }

    /** TrefParametersDto de l'environnement : name = id, la version dans chaineValue. */
    private ArrayNode versions(String env) {
        ArrayNode liste = mapper.createArrayNode();
        JsonNode versions = data.get("versions").get(env);
        if (versions != null) {
            Iterator<Map.Entry<String, JsonNode>> it = versions.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                liste.addObject().put("id", e.getKey()).put("name", e.getKey()).put("chaineValue", e.getValue().asText());
            }
        }
        return liste;
    }

    /** Marchandises ou quais (avec usagers) modifiés le jour donné (yyyy-MM-dd) ou après. */
    private ArrayNode depuis(String table, String date) {
        LocalDate jour = LocalDate.parse(date);
        ArrayNode liste = mapper.createArrayNode();
        for (JsonNode item : data.get(table)) {
            if (!LocalDate.parse(item.get("dateModification").asText()).isBefore(jour)) {
                liste.add(sansDate(item));
            }
        }
        return liste;
    }

    private ArrayNode createOrUpdate(ArrayNode dtos) {
        ArrayNode liste = mapper.createArrayNode();
        for (JsonNode dto : dtos) {
            liste.add(enregistrer((ObjectNode) dto));
        }
        return liste;
    }

    /**
     * Sans numéro de voyage : nouvelle déclaration, avec le numéro suivant et un id serveur, son
     * uuidIdentifier gardé. Avec un numéro : remplace la déclaration stockée sous ce numéro. Le
     * statut vaut T (à valider par le tiers payant) quand un tiers payant est nommé, P (prévu)
     * sinon.
     */
    private ObjectNode enregistrer(ObjectNode d) {
        d = d.deepCopy();
        String numero = d.path("numeroVoyage").asText(null);
        ObjectNode ancienne = numero == null ? null : declarations.get(numero);
        if (numero == null) {
            numero = String.valueOf(prochainNumeroVoyage++);
            d.put("numeroVoyage", numero);
        }
        if (ancienne != null) {
            d.set("id", ancienne.get("id"));
            d.set("uuidIdentifier", ancienne.get("uuidIdentifier"));
        } else {
            d.put("id", String.valueOf(prochainId++));
        }
        for (JsonNode t : d.withArray("transports")) {
            if (t.path("id").asText(null) == null) {
                ((ObjectNode) t).put("id", String.valueOf(prochainId++));
            }
        }
        JsonNode user = utilisateurParId(d.path("declarant").path("id").asLong());
        if (user != null) {
            d.set("declarant", personne(user));
        }
        boolean tiersNomme = d.path("tiersPayant").isObject()
                || !d.path("commentaireTiersPayant").asText("").trim().isEmpty();
        d.put("statut", tiersNomme ? "T" : "P");
        declarations.put(numero, d);
        return d;
    }

    private ArrayNode declarationsUtilisateur(long id) {
        ArrayNode liste = mapper.createArrayNode();
        for (ObjectNode d : declarations.values()) {
            if (d.path("declarant").path("id").asLong() == id) {
                liste.add(d);
            }
        }
        return liste;
    }

    /** Accusé de réception PDF : voyage, déclarant, bateau, dates, tiers payant et transports. */
    private byte[] accuse(ObjectNode d) throws IOException {
        List<String> lignes = new ArrayList<>();
        lignes.add("Voyage n° " + d.path("numeroVoyage").asText());
        lignes.add("Statut : " + d.path("statut").asText());
        JsonNode p = d.path("declarant");
        lignes.add("Déclarant : " + p.path("titreCivil").asText() + " " + p.path("prenom").asText() + " " + p.path("nom").asText());
        JsonNode b = d.path("bateau");
        lignes.add(b.isObject()
                ? "Bateau : " + b.path("devise").asText() + " - matricule " + b.path("matricule").asText() + " - ENI " + b.path("eni").asText()
                : "Bateau : " + d.path("deviseLibre").asText() + " - matricule " + d.path("matriculeLibre").asText() + " - ENI " + d.path("eniLibre").asText());
        lignes.add("Date de départ : " + date(d.path("dateDepart")));
        lignes.add("Date de déchargement : " + date(d.path("dateDeDechargement")));
        lignes.add("Tiers payant : " + (d.path("tiersPayant").isObject()
                ? d.path("tiersPayant").path("nom").asText() : d.path("commentaireTiersPayant").asText("-")));
        lignes.add("");
        lignes.add("Transports :");
        for (JsonNode t : d.withArray("transports")) {
            String ligne = "  " + t.path("numero").asText() + ". " + t.path("marchandise").path("libelle").asText()
                    + " - " + t.path("tonnage").asText() + " t"
                    + (t.path("nombre").isNumber() ? " - " + t.path("nombre").asText() + " conteneur(s)" : "")
                    + " - de " + t.path("quaiDepart").path("libelle").asText()
                    + " à " + t.path("quaiArrivee").path("libelle").asText();
            lignes.add(ligne);
            lignes.add("     expéditeur : " + usager(t, "expediteur") + " - destinataire : " + usager(t, "destinataire"));
        }

        try (PDDocument doc = new PDDocument()) {
            for (int debut = 0; debut < lignes.size(); debut += 45) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setLeading(16);
                    cs.newLineAtOffset(50, 790);
                    cs.setFont(PDType1Font.HELVETICA_BOLD, 16);
                    cs.showText("Accusé de réception");
                    cs.newLine();
                    cs.newLine();
                    cs.setFont(PDType1Font.HELVETICA, 11);
                    for (String l : lignes.subList(debut, Math.min(debut + 45, lignes.size()))) {
                        cs.showText(l);
                        cs.newLine();
                    }
                    cs.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Outils
    // ---------------------------------------------------------------------------------------

    /** TpersonneDto d'un utilisateur : sans mot de passe ni e-mail. */
    private ObjectNode personne(JsonNode u) {
        ObjectNode p = mapper.createObjectNode();
        for (String champ : new String[]{"id", "nom", "prenom", "login", "titreCivil", "bateaux", "tiersPayants"}) {
            p.set(champ, u.get(champ).deepCopy());
        }
        return p;
    }

    private JsonNode utilisateurParId(long id) {
        for (JsonNode u : data.get("utilisateurs")) {
            if (u.get("id").asLong() == id) {
                return u;
            }
        }
        return null;
    }

    private ObjectNode utilisateurParLogin(String login) {
        for (JsonNode u : data.get("utilisateurs")) {
            if (u.get("login").asText().equals(login)) {
                return (ObjectNode) u;
            }
        }
        throw new IllegalArgumentException("Utilisateur inconnu : " + login);
    }

    private static void retirer(JsonNode liste, String champ, String valeur) {
        Iterator<JsonNode> it = liste.elements();
        while (it.hasNext()) {
            if (it.next().get(champ).asText().equals(valeur)) {
                it.remove();
            }
        }
    }

    private void remplacerParId(ArrayNode liste, ObjectNode item) {
        ObjectNode copie = item.has("dateModification") ? item.deepCopy()
                : item.deepCopy().put("dateModification", LocalDate.now().toString());
        for (int i = 0; i < liste.size(); i++) {
            if (liste.get(i).get("id").asText().equals(item.get("id").asText())) {
                liste.set(i, copie);
                return;
            }
        }
        liste.add(copie);
    }

    /** Copie d'une marchandise ou d'un quai sans sa date de modification (absente des DTO). */
    private static ObjectNode sansDate(JsonNode item) {
        ObjectNode copie = item.deepCopy();
        copie.remove("dateModification");
        return copie;
    }

    private boolean echec(String chemin) {
        for (Iterator<String> it = echecs.iterator(); it.hasNext(); ) {
            if (chemin.startsWith(it.next())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static String date(JsonNode millis) {
        return millis.isNumber() ? new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis.asLong())) : "-";
    }

    private static String usager(JsonNode t, String champ) {
        return t.path(champ).isObject() ? t.path(champ).path("libelle").asText() : t.path(champ + "Libre").asText("-");
    }

    private static Map<String, String> parametres(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
