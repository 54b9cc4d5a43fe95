package com.solvenix.dogefut18.app;

import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;

public class MainActivity extends MultiplayerGameActivity {
}
