/*
 * Counts the cards in slots 0 to 10 whose nation id equals countryId, and passes once that count
 * reaches minPlayers. The text fills a string resource with two values: the country name, found by
 * using countryCode as a resource name, and the minimum.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class CountryRequirement implements SBCRequirement {

    private int countryId;
    private String countryCode;
    private int minPlayers;

    public CountryRequirement(int countryId, String code, int minPlayers) {
        this.countryId = countryId;
        this.countryCode = code;
        this.minPlayers = minPlayers;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {

        return mainActivity.getString(R.string.req_country_players,
                new ActivityUtils(mainActivity).getStringResourceByName(countryCode), minPlayers);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null && card.getNationId() == countryId) {
                count++;
            }
        }
        // The test is at least, not exactly: with minPlayers 3, four matching cards also pass, and
        // a minPlayers of 0 passes any squad.
        return count >= minPlayers;
    }
}
