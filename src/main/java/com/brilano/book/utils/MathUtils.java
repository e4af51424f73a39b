package com.brilano.book.utils;

import java.util.Random;

public final class MathUtils {

    /**
     * Uses the Cantor Pairing Function to uniquely map <code>(x, y)</code>
     * integer pairs into a single integer, tweaked so the x,y order does not
     * map to the same index (1,2 maps to differently than 2,1).
     */
    public static int cantorPair(int x, int y)
    {
        // Example: (1,2) gives 3*4/2+2 = 8, while (2,1) gives 6+1 = 7; sums above 46340 overflow
        // int.
        int res = x + y;
        res = res * (res + 1) / 2 + y;
        return res;
    }

    public static int cantorPairFloats(float x, float y)
    {
        // Keeps three decimals: (0.5, 0.25) pairs as (500, 250).
        int fX = Math.round(x * 1000);
        int fY = Math.round(y * 1000);
        return cantorPair(fX, fY);
    }

    private static final ThreadLocal<Random> threadRandom = new ThreadLocal<Random>()
    {
        @Override
        protected Random initialValue()
        {
            return createRandom();
        }

        protected Random createRandom()
        {
            return new Random();
        }
    };

    public static int nextRandomInt(int maxValue)
    {
        // maxValue is exclusive and must be positive.
        return threadRandom.get().nextInt(maxValue);
    }

    /**
     * Gets the next power of two.
     */
    public static int nextPowerOfTwo(int v)
    {
        if (v == 0)
        {
            return 1;
        }

        // 5 gives 8 and 8 stays 8; inputs above 2^30 wrap to Integer.MIN_VALUE.
        v--;
        v |= v >> 1;
        v |= v >> 2;
        v |= v >> 4;
        v |= v >> 8;
        v |= v >> 16;
        v++;
        return v;
    }

    public static boolean inRange(int min, int max, int v)
    {
        return v >= min && v <= max;
    }
}
