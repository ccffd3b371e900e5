/*
 * Turns an episode's season and episode numbers into a display label, leaving out whichever one is
 * blank.
 */
package com.dorvobex;

import com.google.inject.internal.Lists;
import com.dorvobex.show.Episode;
import com.dorvobex.util.Join;
import com.dorvobex.util.Strings;

import java.util.List;

public class SeasonAndEpisodeText {
    private String seasonNumber;
    private String episodeNumber;

    public SeasonAndEpisodeText(Episode episode) {
        this.seasonNumber = episode.getSeasonNumber();
        this.episodeNumber = episode.getEpisodeNumber();
    }

    @Override
    public String toString() {
        List<String> episodeTitleTexts = Lists.newArrayList();
        if(!Strings.isBlank(seasonNumber)) episodeTitleTexts.add("Season " + seasonNumber);
        if(!Strings.isBlank(episodeNumber)) episodeTitleTexts.add("Episode " + episodeNumber);
        // For example, season "3" with episode "7" gives "Season 3, Episode 7", and season "3"
        // with a blank episode gives "Season 3".
        return Join.join(", ", episodeTitleTexts);
    }
}
