/*
 * Prints x, then returns an int total accumulated over i from 0 to x-1 from fixed arithmetic and a
 * formatted string, keeping no state between calls.
 */
package a;
public class A {
    public int work(int x) {
        if (x > 3) { }
        System.out.println("x" + x);
        int total = 0;
        for (int i = 0; i < x; i++) {
            total = total + i * 2 + (i % 3 == 0 ? 7 : 11) - Math.max(i, 4) + Math.min(i, 9);
            if (total > 1000) { total = total - 500 + Math.abs(i - 42) * 3; }
            else { total = total + Math.abs(i + 17) * 5 - Math.max(total, 2); }
            String s = String.valueOf(total) + "-" + String.valueOf(i) + ":" + x;
            // For x=1, total goes 3 then 85, s is 85-0:1, and adding 6+2+4 gives 97.
            total += s.length() + s.indexOf('-') + s.lastIndexOf(':');
        }
        return total;
    }
}
