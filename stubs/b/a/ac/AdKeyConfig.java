// Stands in for the b.a.ac ad SDK key holder; the keys are kept but never used.
package b.a.ac;

public class AdKeyConfig {
    private AdKeyConfig() {
    }

    public static class Builder {
        public Builder setAppKey(String key) {
            return this;
        }

        public Builder setHillsmobiKey(String key) {
            return this;
        }

        public Builder setMopubKey(String key) {
            return this;
        }

        public Builder setVungleKey(String key) {
            return this;
        }

        public AdKeyConfig build() {
            return new AdKeyConfig();
        }
    }
}
