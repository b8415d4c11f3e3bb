package com.zennora.monitor.home.data.bean;

/** One Wi-Fi network from a scan; also read as WifiBean and under the other WifiInfo2 names. */
public class WifiInfo2 {
    private String ssid;
    private String name;
    private int signalLevel;
    private int strength;
    private String capabilities;
    private String encryption;
    private String password;
    private boolean connected;

    public WifiInfo2(String ssid, int signalLevel, int strength, String capabilities, String encryption, boolean connected) {
        this.ssid = ssid;
        this.name = ssid;
        this.signalLevel = signalLevel;
        this.strength = strength;
        this.capabilities = capabilities;
        this.encryption = encryption;
        this.connected = connected;
    }

    public String getSsid() { return ssid; }
    public String ssid() { return ssid; }
    public String getName() { return name; }
    public String getWifiName() { return name; }
    public int getSignalLevel() { return signalLevel; }
    public int strength() { return strength; }
    public String getCapabilities() { return capabilities; }
    public String encryptionType() { return encryption; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean connected) { this.connected = connected; }
}
