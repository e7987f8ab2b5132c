package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.PackageVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Picks the trusted package that provides a component. */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /** A meta-data entry a provider should declare. */
    public static final class MetaDataRule {
        private final String key;
        private final String value;

        public MetaDataRule(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Builder {
        /** The meta-data under which a provider declares its signature and the certificate chain that signs it. */
        public static final String META_SIGNATURE = "serviceverifykit.signature";
        public static final String META_CERT_CHAIN = "serviceverifykit.certchain";
        /** The meta-data under which a provider names the maker it is for. */
        public static final String META_MANUFACTURER = "serviceverifykit.manufacturer";

        public enum ComponentType { ACTIVITY, BROADCAST, SERVICE }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private final List<String> preferredPkgs = new ArrayList<>();
        private final Map<String, String[]> legacySignatures = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder setPreferredPkgs(List<String> packages) {
            preferredPkgs.addAll(packages);
            return this;
        }

        /** Trusts {@code packageName} when signed with the certificate whose digest is {@code signature}. */
        public Builder addLegacyInfo(String packageName, String signature) {
            String[] known = legacySignatures.get(packageName);
            List<String> signatures = new ArrayList<>();
            if (known != null) {
                Collections.addAll(signatures, known);
            }
            signatures.add(signature);
            legacySignatures.put(packageName, signatures.toArray(new String[0]));
            return this;
        }

        /** The best trusted provider: preferred first, then by matched rules, maker and level; null if none. */
        public String genVerifiedPackageName() {
            PackageVerifier verifier = new PackageVerifier(context);
            verifier.configure(intent == null ? null : intent.getAction(), null, null, META_SIGNATURE,
                    META_CERT_CHAIN, legacySignatures, new HashMap<String, Integer>(), 0, preferredPkgs,
                    new ArrayList<MetaDataRule>(), 0, META_MANUFACTURER, null, intent, componentType);
            List<VerifyResult> results = verifier.verify();
            if (results == null || results.isEmpty()) {
                return null;
            }
            return Collections.max(results, Comparator.comparingInt((VerifyResult r) -> r.preferredMatch)
                    .thenComparingInt(r -> r.ruleMatchCount)
                    .thenComparingInt(r -> r.manufacturerMatch)
                    .thenComparingInt(r -> r.level)).packageName;
        }
    }
}
