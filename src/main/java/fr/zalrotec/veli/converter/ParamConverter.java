/*
 * Maps a parameter DTO onto a new local parameter model, using defaults for missing fields.
 */
package fr.zalrotec.veli.converter;

import fr.zalrotec.veli.dto.TrefParametersDto;
import fr.zalrotec.veli.realm.model.Parametre;

public class ParamConverter {
    public static Parametre dtoToParam(TrefParametersDto trefParametersDto){
        Parametre p = new Parametre();
        // A null id, name or string value becomes an empty string, so those fields are never null
        // in the result.
        p.setId(trefParametersDto.getId() != null ? trefParametersDto.getId() : "");
        p.setName(trefParametersDto.getName() != null ? trefParametersDto.getName() : "");
        // The numeric and date values are set only when present, so a null in the DTO leaves the
        // model's default in place.
        if (trefParametersDto.getNombreValeur() != null){
            p.setNombreValeur(trefParametersDto.getNombreValeur());
        }

        p.setChaineValeur(trefParametersDto.getChaineValue() != null ? trefParametersDto.getChaineValue() : "");
        if (trefParametersDto.getDateValeur() != null){
            p.setDateValeur(trefParametersDto.getDateValeur());
        }

        return p;
    }
}
