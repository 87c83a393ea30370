package com.norrovia.bemanager.adapters3;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for rows with four image and text pairs, and for the league rows of LeagueAdapter;
 * filled and read from inside the package.
 */
class LeagueViewHolder {
    ImageView firstImage;
    TextView firstText;

    ImageView secondImage;
    TextView secondText;

    ImageView thirdImage;
    TextView thirdText;

    ImageView fourthImage;
    TextView fourthText;

    TextView name;
    TextView members;
    TextView teamInfo;
    TextView difficulty;
    ImageView competitionLogo;
    ImageView privateIcon;
    ImageView difficultyIcon;
    ImageView userAvatar;
}
