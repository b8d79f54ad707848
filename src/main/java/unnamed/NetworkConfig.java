/*
 * Keeps a registry of integer codes, each wrapped in a NetworkConfig, with named constants for
 * some codes and the array all holding every instance. Each constructor call copies all into an
 * array one longer and appends itself. After class loading, all therefore holds 121 entries: first
 * the three created by field initialisers (2057, 10, 133), then the 118 created in the static
 * block, in written order. Instances compare and hash by code alone, so the two instances built
 * with 448 are equal.
 */
package unnamed;

public final class NetworkConfig {
    /**
     * This field must stay declared before the constant fields. Static initialisers run in written
     * order, and the constructor reads all.length, so a null all at that point would throw
     * NullPointerException. It starts empty and reaches length 3 after the next three lines.
     */
    public static NetworkConfig[] all = new NetworkConfig[0];
    /**
     * Field initialisers run before the static block, so these three instances take all[0], all[1]
     * and all[2].
     */
    public static final NetworkConfig CODE_2057 = new NetworkConfig(2057);
    public static final NetworkConfig CODE_10 = new NetworkConfig(10);
    public static final NetworkConfig CODE_133 = new NetworkConfig(133);
    /**
     * These blank finals get their values in the static block, and the compiler requires each to
     * be assigned there exactly once.
     */
    public static final NetworkConfig CODE_512;
    public static final NetworkConfig CODE_513;
    public static final NetworkConfig CODE_520;
    public static final NetworkConfig CODE_189;
    public static final NetworkConfig CODE_523;
    public static final NetworkConfig CODE_215;
    public static final NetworkConfig CODE_252;
    public static final NetworkConfig CODE_125;
    public static final NetworkConfig CODE_255;
    public static final NetworkConfig CODE_60;
    public static final NetworkConfig CODE_253;
    public static final NetworkConfig CODE_515;
    public static final NetworkConfig CODE_317;
    public static final NetworkConfig CODE_519;
    public static final NetworkConfig CODE_1054;
    public static final NetworkConfig CODE_224;
    public static final NetworkConfig CODE_225;
    public static final NetworkConfig CODE_95;
    public static final NetworkConfig CODE_226;
    public static final NetworkConfig CODE_85;
    public static final NetworkConfig CODE_549;
    public static final NetworkConfig CODE_92;
    public static final NetworkConfig CODE_129;
    public static final NetworkConfig CODE_66;
    public static final NetworkConfig CODE_353;
    public static final NetworkConfig CODE_156;
    public static final NetworkConfig CODE_140;
    public static final NetworkConfig CODE_18;
    public static final NetworkConfig CODE_42;
    public static final NetworkConfig CODE_20;
    public static final NetworkConfig CODE_21;
    public static final NetworkConfig CODE_131;
    public static final NetworkConfig CODE_132;
    public static final NetworkConfig CODE_161;
    public static final NetworkConfig CODE_43;
    public static final NetworkConfig CODE_130;
    public static final NetworkConfig CODE_128;
    public static final NetworkConfig CODE_25;
    public static final NetworkConfig CODE_431;
    public static final NetworkConfig CODE_444;
    public static final NetworkConfig CODE_19;
    public static final NetworkConfig CODE_439;
    public static final NetworkConfig CODE_61;
    public static final NetworkConfig CODE_574;
    public static final NetworkConfig CODE_64;
    public static final NetworkConfig CODE_141;
    public static final NetworkConfig CODE_34;
    public static final NetworkConfig CODE_14;
    public static final NetworkConfig CODE_218;
    public static final NetworkConfig CODE_49;
    public static final NetworkConfig CODE_193;
    public static final NetworkConfig CODE_13;
    public static final NetworkConfig CODE_12;
    public static final NetworkConfig CODE_15;
    public static final NetworkConfig CODE_16;
    public static final NetworkConfig CODE_229;
    public static final NetworkConfig CODE_17;
    public static final NetworkConfig CODE_659;
    public static final NetworkConfig CODE_352;
    public static final NetworkConfig CODE_26;
    public static final NetworkConfig CODE_27;
    public static final NetworkConfig CODE_29;
    public static final NetworkConfig CODE_236;
    public static final NetworkConfig CODE_446;
    public static final NetworkConfig CODE_434;
    /**
     * The code is the only state that equals and hashCode use, and it is fixed at construction.
     */
    public final int code;

    // Every instance registers itself in "all" in creation order
    static {
        // Instances not stored in a field are reachable only through all. Here 430 becomes all[3]
        // and 23 becomes all[4].
        new NetworkConfig(430);
        new NetworkConfig(23);
        CODE_512 = new NetworkConfig(512);
        CODE_513 = new NetworkConfig(513);
        new NetworkConfig(190);
        CODE_520 = new NetworkConfig(520);
        new NetworkConfig(28);
        new NetworkConfig(438);
        new NetworkConfig(126);
        new NetworkConfig(638);
        CODE_189 = new NetworkConfig(189);
        CODE_523 = new NetworkConfig(523);
        CODE_215 = new NetworkConfig(215);
        CODE_252 = new NetworkConfig(252);
        CODE_125 = new NetworkConfig(125);
        CODE_255 = new NetworkConfig(255);
        CODE_60 = new NetworkConfig(60);
        new NetworkConfig(516);
        new NetworkConfig(214);
        CODE_253 = new NetworkConfig(253);
        CODE_515 = new NetworkConfig(515);
        new NetworkConfig(24);
        CODE_317 = new NetworkConfig(317);
        new NetworkConfig(545);
        CODE_519 = new NetworkConfig(519);
        new NetworkConfig(1030);
        new NetworkConfig(6);
        new NetworkConfig(1212);
        CODE_1054 = new NetworkConfig(1054);
        CODE_224 = new NetworkConfig(224);
        new NetworkConfig(517);
        CODE_225 = new NetworkConfig(225);
        CODE_95 = new NetworkConfig(95);
        CODE_226 = new NetworkConfig(226);
        new NetworkConfig(89);
        new NetworkConfig(90);
        CODE_85 = new NetworkConfig(85);
        CODE_549 = new NetworkConfig(549);
        CODE_92 = new NetworkConfig(92);
        CODE_129 = new NetworkConfig(129);
        CODE_66 = new NetworkConfig(66);
        CODE_353 = new NetworkConfig(353);
        CODE_156 = new NetworkConfig(156);
        new NetworkConfig(155);
        new NetworkConfig(157);
        new NetworkConfig(158);
        CODE_140 = new NetworkConfig(140);
        CODE_18 = new NetworkConfig(18);
        new NetworkConfig(221);
        new NetworkConfig(99);
        CODE_42 = new NetworkConfig(42);
        CODE_20 = new NetworkConfig(20);
        CODE_21 = new NetworkConfig(21);
        CODE_131 = new NetworkConfig(131);
        CODE_132 = new NetworkConfig(132);
        new NetworkConfig(47);
        CODE_161 = new NetworkConfig(161);
        CODE_43 = new NetworkConfig(43);
        CODE_130 = new NetworkConfig(130);
        CODE_128 = new NetworkConfig(128);
        CODE_25 = new NetworkConfig(25);
        CODE_431 = new NetworkConfig(431);
        CODE_444 = new NetworkConfig(444);
        CODE_19 = new NetworkConfig(19);
        CODE_439 = new NetworkConfig(439);
        CODE_61 = new NetworkConfig(61);
        CODE_574 = new NetworkConfig(574);
        CODE_64 = new NetworkConfig(64);
        CODE_141 = new NetworkConfig(141);
        CODE_34 = new NetworkConfig(34);
        CODE_14 = new NetworkConfig(14);
        CODE_218 = new NetworkConfig(218);
        CODE_49 = new NetworkConfig(49);
        CODE_193 = new NetworkConfig(193);
        CODE_13 = new NetworkConfig(13);
        CODE_12 = new NetworkConfig(12);
        CODE_15 = new NetworkConfig(15);
        new NetworkConfig(96);
        new NetworkConfig(211);
        CODE_16 = new NetworkConfig(16);
        CODE_229 = new NetworkConfig(229);
        CODE_17 = new NetworkConfig(17);
        CODE_659 = new NetworkConfig(659);
        CODE_352 = new NetworkConfig(352);
        CODE_26 = new NetworkConfig(26);
        CODE_27 = new NetworkConfig(27);
        CODE_29 = new NetworkConfig(29);
        new NetworkConfig(440);
        new NetworkConfig(93);
        CODE_236 = new NetworkConfig(236);
        new NetworkConfig(235);
        new NetworkConfig(38);
        new NetworkConfig(39);
        new NetworkConfig(40);
        new NetworkConfig(41);
        new NetworkConfig(35);
        new NetworkConfig(146);
        new NetworkConfig(77);
        new NetworkConfig(160);
        new NetworkConfig(65);
        new NetworkConfig(239);
        new NetworkConfig(144);
        new NetworkConfig(432);
        new NetworkConfig(433);
        CODE_446 = new NetworkConfig(446);
        CODE_434 = new NetworkConfig(434);
        new NetworkConfig(442);
        new NetworkConfig(448);
        new NetworkConfig(4134);
        new NetworkConfig(4174);
        new NetworkConfig(4192);
        new NetworkConfig(4176);
        new NetworkConfig(4099);
        new NetworkConfig(4118);
        new NetworkConfig(4168);
        new NetworkConfig(65535);
        // 448 is created a second time. The two objects are separate entries in all, but they are
        // equal and share a hash, so a HashSet built from all keeps only one of them.
        new NetworkConfig(448);
        new NetworkConfig(449);
    }

    /**
     * The constructor is public, so every construction from elsewhere also appends to all and
     * grows it past the static entries. Earlier entries keep their indexes because appends only
     * add at the end.
     */
    public NetworkConfig(int code) {
        this.code = code;
        NetworkConfig[] oldAll = all;
        // Each construction copies the whole array, so building the 121 static entries copies 0 +
        // 1 + ... + 120 = 7260 references in total.
        NetworkConfig[] newConfigs = new NetworkConfig[oldAll.length + 1];
        System.arraycopy(oldAll, 0, newConfigs, 0, oldAll.length);
        newConfigs[all.length] = this;
        // The reference is replaced rather than the array resized in place, so an array obtained
        // from all earlier keeps its old length and contents.
        all = newConfigs;
    }

    /**
     * The same object gives true at once. Another NetworkConfig is equal when its code matches, so
     * new NetworkConfig(10) equals CODE_10, while null or any other type gives false.
     */
    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            if (!(other instanceof NetworkConfig)) {
                return false;
            }
            NetworkConfig object2 = (NetworkConfig) other;
            return this.code == object2.code;
        }
        return true;
    }

    /**
     * Returning code keeps hashCode consistent with equals: equal codes give equal hashes, for
     * example both 448 instances hash to 448.
     */
    @Override
    public final int hashCode() {
        return this.code;
    }
}
