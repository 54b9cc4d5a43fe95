/*
 * Requires every card in slots 0 to 10 to have the nation id given at construction, and
 * isFulfilled stops at the first empty slot or other nation. getRequirementText picks its own
 * string resource for ids 14, 27, 45, 21 and 37. For any other id it builds a general sentence
 * from the nation's name, which it fetches through the NationDao passed to the constructor.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Nation;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class ExactlyCountryRequirement implements SBCRequirement {

    private final int countryId;
    /**
     * Read only by the default branch of getRequirementText.
     */
    private final NationDao nationDao;

    public ExactlyCountryRequirement(int countryId, NationDao nationDao) {
        this.countryId = countryId;
        this.nationDao = nationDao;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        switch (countryId) {
            case 14:
                return mainActivity.getString(R.string.req_country_england_players);
            case 27:
                return mainActivity.getString(R.string.req_country_italy_players);
            case 45:
                return mainActivity.getString(R.string.req_country_spain_players);
            case 21:
                return mainActivity.getString(R.string.req_country_german_players);
            case 37:
                return mainActivity.getString(R.string.req_country_poland_players);
            default:
                // The lookup key is the id as decimal text, so 31 becomes "31". nation.name is
                // then used as a string resource name to get the displayed country.
                Nation nation = nationDao.findByKey(String.valueOf(countryId));
                return mainActivity.getString(R.string.req_country_players_from,
                        new ActivityUtils(mainActivity).getStringResourceByName(nation.name));
        }
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card == null) {
                return false;
            }
            if (card.getNationId() != countryId) {
                return false;
            }
        }
        return true;
    }
}
