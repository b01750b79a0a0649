// Stand-in for the host's description of one installed add-on; it keeps every value its builder sets.
package com.mathworks.addons_common;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.concurrent.Callable;

public final class InstalledAddon {

    private final Builder values;

    private InstalledAddon(final Builder values) {
        this.values = values;
    }

    public String getBaseCode() {
        return values.baseCode;
    }

    public String getName() {
        return values.name;
    }

    public String getVersion() {
        return values.version;
    }

    public String getInstallationIdentifier() {
        return values.installationIdentifier;
    }

    public String getDisplayType() {
        return values.displayType;
    }

    public Callable<BufferedImage> getImageProvider() {
        return values.imageProvider;
    }

    public boolean canUninstall() {
        return values.canUninstall;
    }

    public int getTrialDaysRemaining() {
        return values.trialDaysRemaining;
    }

    public boolean isTrial() {
        return values.trial;
    }

    public DocumentationProvider getDocumentationProvider() {
        return values.documentationProvider;
    }

    public static final class Builder {

        private final String type;
        private final String baseCode;
        private final String name;
        private final String version;
        private final String author;
        private String installationIdentifier;
        private String displayType;
        private Callable<BufferedImage> imageProvider;
        private boolean isMathWorksSupported;
        private boolean canUninstall;
        private int trialDaysRemaining;
        private boolean trial;
        private Date installedDate;
        private DocumentationProvider documentationProvider;

        public Builder(final String type, final String baseCode, final String name, final String version,
                       final String author, final String installationIdentifier) {
            this.type = type;
            this.baseCode = baseCode;
            this.name = name;
            this.version = version;
            this.author = author;
            this.installationIdentifier = installationIdentifier;
        }

        public Builder displayType(final String value) {
            displayType = value;
            return this;
        }

        public Builder imageProvider(final Callable<BufferedImage> value) {
            imageProvider = value;
            return this;
        }

        public Builder isMathWorksSupported(final boolean value) {
            isMathWorksSupported = value;
            return this;
        }

        public Builder canUninstall(final boolean value) {
            canUninstall = value;
            return this;
        }

        public Builder trialDaysRemaining(final int value) {
            trialDaysRemaining = value;
            return this;
        }

        public Builder trial(final boolean value) {
            trial = value;
            return this;
        }

        public Builder installedDate(final Date value) {
            installedDate = value;
            return this;
        }

        public Builder installationIdentifier(final String value) {
            installationIdentifier = value;
            return this;
        }

        public Builder documentationProvider(final DocumentationProvider value) {
            documentationProvider = value;
            return this;
        }

        public InstalledAddon createInstalledAddon() {
            return new InstalledAddon(this);
        }
    }
}
