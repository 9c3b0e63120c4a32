package cn.jiguang.commons.arp;

/** One position fix as this core keeps it: time is the provider's fix time, fetchTime when it arrived here. */
public final class LocationInfo {
    public double latitude;
    public double longitude;
    public double accuracy;
    public double altitude;
    public double bearing;
    public double speed;
    public long time;
    public long fetchTime;
    public String provider;
    public boolean mock;

    @Override
    public String toString() {
        return "LocationInfo{" + provider + " " + latitude + "," + longitude + " acc=" + accuracy + " time=" + time + "}";
    }
}
