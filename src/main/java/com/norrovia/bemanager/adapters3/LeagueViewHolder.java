package com.norrovia.bemanager.adapters3;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for rows with four image and text pairs, filled and read from inside the package.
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
}
