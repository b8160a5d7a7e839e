// Stand-in for the PelveDor SDK's settings, which no registry here serves.
package pelvedor.sdk;

public class PelveDorSettings {
    int minChargePercentToRun;

    public static PelveDorSettings factory() {
        return new PelveDorSettings();
    }

    public PelveDorSettings setMinChargePercentToRun(int percent) {
        minChargePercentToRun = percent;
        return this;
    }
}
