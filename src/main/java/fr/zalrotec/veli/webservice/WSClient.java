package fr.zalrotec.veli.webservice;

import fr.zalrotec.veli.dto.TauthResponseDto;
import fr.zalrotec.veli.dto.TrefMarchandiseDto;
import fr.zalrotec.veli.dto.TrefParametersDto;
import fr.zalrotec.veli.dto.TrefQuaiDto;
import fr.zalrotec.veli.dto.TvoyageDematDto;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * Requêtes webservice.
 */
public interface WSClient extends RestClientErrorHandling {

    /**
     * Récupère la version des bases de données.
     *
     * @param env Environnement base de données.
     * @return Liste des paramètres des tables paramètres.
     */
    List<TrefParametersDto> getVersions(String env);

    /**
     * Créer/modifier les déclarations envoyées par l'application mobile.
     * @param declarations Déclarations à créer/modifier.
     * @param lang Langue courante.
     * @return Déclarations retournées par le Webservice.
     */
    List<TvoyageDematDto> createUpdateDeclarations(List<TvoyageDematDto> declarations, String lang);

    /**
     * Récupérer les déclarations de l'utilisateur.
     * @param userId Identifiant de l'utilisateur.
     * @return Déclarations récupérées.
     */
    List<TvoyageDematDto> getDeclarations(long userId);

    /**
     * Renvoie les marchandises ayant été modifiées depuis la date passée en paramètre.
     *
     * @param date Date de modification à rechercher.
     * @return La liste de marchandises modifiées depuis la date en paramètre.
     */
    List<TrefMarchandiseDto> newestMarchandises(String date);

    /**
     * Récupère les data type quais modifiés depuis une date donnée.
     *
     * @param date la date à laquelle commencer.
     * @return la liste des data type quais à partir de la date donnée.
     */
    List<TrefQuaiDto> newestQuais(String date);

    /**
     * Rechercher un compte avec email/mot de passe utilisateur et retourne les informations de l'utilisateur.
     *
     * @return Utilisateur trouvé ou null
     */
    TauthResponseDto authUser(HashMap<String, String> param);

    /**
     * Récupérer le mot de passe et envoi par email
     *
     * @param email adresse mail de l'utilisateur qui souhaite récupérer son mot de passe
     * @param lang la langue dans laquelle envoyer le mail
     * @return Si l'utilisateur existe un mail est envoyé et dans ce cas on retourne true
     * sinon on retourne toujours false
     */
    Boolean lostPassword(String email, String lang);
}
