package fr.zalrotec.veli.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields in the login answer do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TauthResponseDto {

    private Boolean authenticated;
    private TpersonneDto user;

    /**
     * @return the authenticated
     */
    public Boolean getAuthenticated() {
        return authenticated;
    }

    /**
     * @param authenticated the authenticated to set
     */
    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * @return the user
     */
    public TpersonneDto getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(TpersonneDto user) {
        this.user = user;
    }
}
