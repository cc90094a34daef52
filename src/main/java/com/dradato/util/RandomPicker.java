package com.dradato.util;

import java.util.List;
import java.util.Random;

/**
 * Picks a random element from a list.
 */
public class RandomPicker {

    public static Random random = new Random();

    /**
     * Picks by a uniform random index; an empty list throws IllegalArgumentException from
     * nextInt(0).
     */
    public static <T> T pick(List<T> ads) {
        return ads.get( random.nextInt(ads.size()) );
    }

}
