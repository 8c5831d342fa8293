/*
 * Static random source. appInitialize and dbInitialize record clock values that form seedOne.
 * nextLong seeds one shared Random from seedOne XOR a value that mixes the first-seed time with
 * the current time.
 */
package CysaZa;

import java.util.Random;

public class TRandom {
    static long appStartInMillis=0;
    static long dbSelectInMillis=0;
    static long firstSeedInMillis=0;
    static long currentSeedInMillis=0;
    static long seedOne=0;
    
    static Random rand=null;
    
    public TRandom()    {
        
        // this is used for the randomizer's seed
        firstSeedInMillis = System.currentTimeMillis (); 
    }
    
    public static void appInitialize() {
       appStartInMillis=System.currentTimeMillis(); // time elapsed from the epoch

    }
    
    public static long reverseByte( long value) {

        return (value&0xFFFFFFFFFF000000L)+(value&0x0000000000FF0000L)
            +(value&0L)
            +(value&0L)
            +((value>>8)&0xFFFFFFFFFF000000L)
            +((value>>24)&0x0000000000FF0000L)
            +((value>>40)&0x000000000000FF00L)
            +((value>>56)&0x00000000000000FFL)
           ;

    }
    
    public static void dbInitialize() {
        // Runs only once, while dbSelectInMillis is still below 1.
        if(dbSelectInMillis<1)  {
            dbSelectInMillis=reverseByte(System.currentTimeMillis());
            seedOne = dbSelectInMillis^appStartInMillis;
        }
    }
    
    public static long seed() {
        if(firstSeedInMillis<1)
            firstSeedInMillis=reverseByte(System.currentTimeMillis());
        currentSeedInMillis=System.currentTimeMillis();
        // Upper 32 bits come from the first-seed time and the lower 32 from the current time.
        return ((firstSeedInMillis)&0xFFFFFFFF00000000L)|((currentSeedInMillis)&0x00000000FFFFFFFFL);
    }
    
    public static long nextLong() {
        seed();
        // Only the first call's seed is used; later calls draw from the existing Random and
        // discard the computed seed.
        long realSeed=seedOne^seed();
        // The generator is seeded from the clock once, so calls within the same millisecond still
        // return different values.
        if(rand==null)
            rand=new Random(realSeed);
        return rand.nextLong();
    }
    
    public static int nextInt() {
        // The cast keeps the low 32 bits of the long.
        return (int)(nextLong()&0xFFFFFFFF);
    }
    
}
