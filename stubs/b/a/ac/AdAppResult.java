// Stands in for the b.a.ac ad SDK result; the stand-in never produces a usable ad.
package b.a.ac;

public class AdAppResult {
    public boolean isValid() {
        return false;
    }
}
