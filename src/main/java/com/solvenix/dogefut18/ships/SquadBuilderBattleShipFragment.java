/*
 * Turns the squad builder screen into the battleship lobby by hiding the menu buttons and showing
 * start and invite buttons. Starting, accepting a shown invitation, or calling startBattle with
 * invited player ids each first copies the squad's filled slots into
 * mainActivity.battleShipItemsPositions. Each then calls gotoBattleShipMultiplayerGame with the
 * player ids, the invitation, or neither. The button actions require Google Play Games sign-in;
 * without it they open the connect dialog instead.
 */
package com.solvenix.dogefut18.ships;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.ArrayList;
import java.util.HashMap;

public class SquadBuilderBattleShipFragment extends SquadBuilderFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMenuButton.setVisibility(View.INVISIBLE);
        container.findViewById(R.id.menu_button).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.start_battle).setVisibility(View.VISIBLE);
        container.findViewById(R.id.invite_to_battle).setVisibility(View.VISIBLE);
    }

    @Override
    protected void show() {
        super.show();
        // 1669 is the invitation variant used for battleship games
        if(mainActivity.getInvitation() != null && mainActivity.getInvitation().getVariant() == BattleShipGameFragment.BATTLESHIP_VARIANT) {
            showInvitation(mainActivity.getInvitation());
        }

        container.findViewById(R.id.invite_to_battle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainActivity.isSignInToGoogleGame()) {
                    mainActivity.invatePlayersBattleship();
                } else {
                    mainActivity.showGooglePlayConnectDialog();
                }
            }
        });

        container.findViewById(R.id.start_battle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainActivity.isSignInToGoogleGame()) {
                    initBattleshipCards();
                    mainActivity.gotoBattleShipMultiplayerGame(null, null);
                } else {
                    mainActivity.showGooglePlayConnectDialog();
                }
            }
        });
    }

    private void initBattleshipCards() {
        // A fresh map is built on each call, so positions from an earlier squad do not carry over.
        mainActivity.battleShipItemsPositions = new HashMap<>();
        // Reads slots 0 to 10, the same range the presenter accepts as board positions.
        for(int i = 0; i < 11; i++) {
            SBCard sbCard = squadBuilder.getCardAt(i);

            // Empty slots are skipped, so the map holds only filled positions.
            if(sbCard != null) {
                mainActivity.battleShipItemsPositions.put(i, sbCard);
            }
        }
    }

    public void showInvitation(final Invitation invitation) {
        String invitationText = getString(R.string.wants_to_play_battleship);
        container.findViewById(R.id.invitation_popup_battleship).setVisibility(View.VISIBLE);
        TextView invitationTextView = (TextView)container.findViewById(R.id.bs_invitation_text);
        // The accept button gets its listener only when the text view is found.
        if(invitationTextView != null) {
            invitationTextView.setText(invitation.getInviter().getDisplayName() + " " + invitationText);

            container.findViewById(R.id.bs_accept_invitation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mainActivity.isSignInToGoogleGame()) {
                        initBattleshipCards();
                        // Clears the stored invitation before entering the game with it; show()
                        // offers whatever getInvitation still returns.
                        mainActivity.clearInvitation();
                        mainActivity.gotoBattleShipMultiplayerGame(null, invitation);
                    } else {
                        mainActivity.showGooglePlayConnectDialog();
                    }
                }
            });
        }
    }

    /**
     * Entry point with a list of invited player ids; it needs no sign-in check and builds the card
     * map first, like the buttons.
     */
    public void startBattle(ArrayList<String> invitePlayerIds) {
        initBattleshipCards();
        mainActivity.gotoBattleShipMultiplayerGame(invitePlayerIds, null);
    }
}
