/*
 * Keeps a subscription file in the IDE config directory, checks it and refreshes it from a
 * licensing server. Online or trial activation fetches content, checkSifContent classifies it, and
 * anything not classed INVALID_FILE is written to disk; every later read decodes that file again
 * instead of caching it. Once a license exists, startSchedules starts four single-thread
 * executors: a 30-minute server refresh gated by the ideActive flag, a per-minute focus probe that
 * re-arms that flag, and two notification checks for near expiry and bans.
 * allAcceptableProjectsClosed stops them, and each notification is skipped once its shown flag in
 * LicensingConfigState is set.
 */
package com.telsaria.ampintellij.licensing.sm;

import com.google.common.base.Strings;
import com.telsaria.ampintellij.licensing.LicensingConfigState;
import com.telsaria.ampintellij.licensing.SidUtils;
import com.telsaria.ampintellij.licensing.api.CheckTrialAvailableResponse;
import com.telsaria.ampintellij.licensing.api.LicenseInfoResponse;
import com.telsaria.ampintellij.licensing.api.LsService;
import com.telsaria.ampintellij.licensing.lc.ActivationResult;
import com.telsaria.ampintellij.licensing.lc.SubscriptionFileError;
import com.telsaria.ampintellij.licensing.lc.SubscriptionNotificationsListener;
import com.telsaria.ampintellij.licensing.su.SubscriptionDateUtils;
import com.telsaria.ampintellij.licensing.su.SubscriptionUtils;
import com.telsaria.ampintellij.licensing.um.MachineIdProvider;
import com.telsaria.ampintellij.licensing.um.event.ConcurrentLicenseServerUsageEvent;
import com.telsaria.ampintellij.util.ApplicationUtilsKt;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.LicensingFacade;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service
public final class SubscriptionManager {
    public static final String STUDIO_SUBS_LOG = new String(new byte[]{115, 116, 117, 100, 105, 111, 46, 115, 117, 98, 115, 46, 108, 111, 103});
    public static final String AMPLICODE_URL = "https://vendor.example";
    public static final String PRICES_URL = "https://vendor.example/prices";
    public static final String EXTENDED_TRIAL_EXPIRED_URL = "https://vendor.example/extended-trial-expired";
    public static final String CONTACTS_URL = "https://vendor.example/contacts";
    public static final String STORE_URL = "https://store.vendor.example";

    private static final Logger log = Logger.getInstance(SubscriptionManager.class);
    /**
     * Delay between online checks, in minutes; a run also does nothing unless checkIdeActivity has
     * re-armed ideActive since the previous run cleared it.
     */
    private static final int SUBSCRIPTION_ONLINE_CHECK_INTERVAL_MIN = 30; // 30 minute
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Exact character count the stored content must have; any other length is classed INVALID_FILE
     * before decoding is attempted.
     */
    private static final int SIF_LENGTH = 354;
    /**
     * Day thresholds splitting the warnings into three windows of remaining days, (3,7], (1,3] and
     * (0,1], each firing at most once per persisted flag.
     */
    private static final int DAYS_TO_EXPIRATION_07 = 7;
    private static final int DAYS_TO_EXPIRATION_03 = 3;
    private static final int DAYS_TO_EXPIRATION_01 = 1;
    /**
     * Null until getLocationId first runs, then reused for every server request made by this
     * service.
     */
    private String locationId;

    /**
     * Each executor is replaced by its schedule method only when null or shut down, so repeated
     * startSchedules calls do not stack duplicate tasks.
     */
    private ScheduledExecutorService onlineCheckExecutorService;
    private ScheduledExecutorService ideActivityCheckExecutorService;
    private ScheduledExecutorService subscriptionAboutToExpireNotificationService;
    private ScheduledExecutorService subscriptionBannedNotificationService;
    private final LicensingConfigState configState;

    /**
     * Both patterns must match the whole string; they act as a cheap filter before the costlier
     * decode.
     */
    private static final Pattern base64PatternHaveNotSpace =  Pattern.compile("[^ ]*");
    private static final Pattern base64PatternOnlyAsciiSequence =  Pattern.compile("[\\x00-\\x7F]*"); // only ASCII sequence

    // used to limit the number of online subscription checks. if IDE in foreground
    private final AtomicBoolean ideActive = new AtomicBoolean(true);

    /**
     * Online checks counted since the last reset; with the reset to 1 after an event, events post
     * on the 3rd, 5th, 7th check and so on while the server reports concurrent usage.
     */
    private final AtomicInteger checkCount = new AtomicInteger(0);

    /**
     * Notification methods read and set their shown flags through this state.
     */
    public SubscriptionManager() {
        configState = LicensingConfigState.getInstance();
    }

    public static SubscriptionManager getInstance() {
        return ApplicationManager.getApplication().getService(SubscriptionManager.class);
    }

    /**
     * Starts schedules only when a license is already present, so an unlicensed session starts no
     * background executors.
     */
    public void firstAcceptableProjectImported() {
        if (!SubscriptionUtils.Companion.hasLicense()) {
            return;
        }
        startSchedules();
    }

    /**
     * Unlike firstAcceptableProjectImported, no license check is done here before starting
     * schedules.
     */
    public void subscriptionActivated() {
        startSchedules();
    }

    /**
     * ideActive starts true so the first online check, which runs with zero delay, is not skipped;
     * the usage counter restarts from 0.
     */
    private void startSchedules() {
        subLog(logger -> logger.debug("Start schedules"));
        ideActive.set(true);
        checkCount.set(0);
        scheduleOnlineSubscriptionCheck();
        scheduleIdeActivityCheck();
        scheduleSubscriptionAboutToExpireCheck();
        scheduleSubscriptionBannedCheck();
    }

    /**
     * First run happens at once, then 30 minutes after each run ends; fixed delay means a slow
     * server call pushes the next run later instead of overlapping it.
     */
    private void scheduleOnlineSubscriptionCheck() {
        if (onlineCheckExecutorService == null
                || onlineCheckExecutorService.isShutdown()
                || onlineCheckExecutorService.isTerminated()) {
            onlineCheckExecutorService = Executors.newSingleThreadScheduledExecutor();
            onlineCheckExecutorService.scheduleWithFixedDelay(
                    this::checkSubscriptionOnline,
                    0,
                    SUBSCRIPTION_ONLINE_CHECK_INTERVAL_MIN,
                    TimeUnit.MINUTES);
        }
    }

    /**
     * Polls window focus every 60 seconds after a 30-second start delay; this probe is what lets a
     * later online check proceed after one has cleared ideActive.
     */
    private void scheduleIdeActivityCheck() {
        if (ideActivityCheckExecutorService == null
                || ideActivityCheckExecutorService.isShutdown()
                || ideActivityCheckExecutorService.isTerminated()) {
            ideActivityCheckExecutorService = Executors.newSingleThreadScheduledExecutor();
            ideActivityCheckExecutorService.scheduleWithFixedDelay(
                    this::checkIdeActivity,
                    30,
                    60,
                    TimeUnit.SECONDS);
        }
    }

    /**
     * First run one minute after start, then hourly.
     */
    private void scheduleSubscriptionAboutToExpireCheck() {
        if (subscriptionAboutToExpireNotificationService == null
                || subscriptionAboutToExpireNotificationService.isShutdown()
                || subscriptionAboutToExpireNotificationService.isTerminated()) {
            subscriptionAboutToExpireNotificationService = Executors.newSingleThreadScheduledExecutor();
            subscriptionAboutToExpireNotificationService.scheduleWithFixedDelay(
                    this::subscriptionAboutToExpireNotification,
                    1,
                    60,
                    TimeUnit.MINUTES);
        }
    }

    /**
     * First run after 30 minutes, then every 30 minutes after each run ends.
     */
    private void scheduleSubscriptionBannedCheck() {

        if (subscriptionBannedNotificationService == null
                || subscriptionBannedNotificationService.isShutdown()
                || subscriptionBannedNotificationService.isTerminated()) {
            subscriptionBannedNotificationService = Executors.newSingleThreadScheduledExecutor();
            subscriptionBannedNotificationService.scheduleWithFixedDelay(
                    this::subscriptionBannedNotification,
                    30,
                    30,
                    TimeUnit.MINUTES);
        }
    }

    /**
     * shutdownNow interrupts a running online check or activity probe, while shutdown lets a
     * running notification task finish; fields stay non-null, and the schedule methods replace
     * them because isShutdown is then true.
     */
    public void allAcceptableProjectsClosed() {
        subLog(logger -> logger.debug("Stop schedules"));
        if (onlineCheckExecutorService != null) {
            onlineCheckExecutorService.shutdownNow();
        }
        if (ideActivityCheckExecutorService  != null) {
            ideActivityCheckExecutorService.shutdownNow();
        }
        if (subscriptionAboutToExpireNotificationService != null) {
            subscriptionAboutToExpireNotificationService.shutdown();
        }
        if (subscriptionBannedNotificationService != null) {
            subscriptionBannedNotificationService.shutdown();
        }
    }

    /**
     * Classifies whatever file is currently on disk.
     */
    @NotNull
    public SubscriptionFileError checkSubscriptionInfoFile() {
        return checkSubscriptionInfoFile(getSifFilePath());
    }

    @NotNull
    private SubscriptionFileError checkSubscriptionInfoFile(Path sifPath) {
        if (!Files.exists(sifPath)) {
            return SubscriptionFileError.FILE_NOT_FOUND;
        }
        String sifContent = readString(sifPath);
        return checkSifContent(sifContent);
    }

    /**
     * IOException is wrapped in an unchecked RuntimeException, so callers need no throws clause
     * but will see read failures as runtime errors.
     */
    public static String readString(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same gate as the INVALID_FILE cases of checkSifContent, ignoring type, expiry and ban;
     * decides whether server content may replace the stored file.
     */
    private boolean isInvalidSifFileContent(String sifContent) {
        if (isInvalidSifContent(sifContent) || isInvalidSifLength(sifContent)) {
            return true;
        }
        return decodeSubscriptionInfo(sifContent) == null;
    }

    /**
     * Order matters: content that is both expired and banned reports an expired code, and expiry
     * splits into the trial and non-trial codes using isTrial.
     */
    @NotNull
    private SubscriptionFileError checkSifContent(String sifContent) {
        if (isInvalidSifContent(sifContent) || isInvalidSifLength(sifContent)) {
            return SubscriptionFileError.INVALID_FILE;
        }
        SubscriptionInfo subscriptionInfo = decodeSubscriptionInfo(sifContent);
        if (subscriptionInfo == null) {
            return SubscriptionFileError.INVALID_FILE;
        }
        if (subscriptionInfo.hasWrongType()) {
            return SubscriptionFileError.WRONG_TYPE;
        }
        if (subscriptionInfo.isExpired()) {
            if (subscriptionInfo.isTrial()) {
                return SubscriptionFileError.TRIAL_SUBSCRIPTION_EXPIRED;
            }
            return SubscriptionFileError.SUBSCRIPTION_EXPIRED;
        }
        if (subscriptionInfo.isBanned()) {
            return SubscriptionFileError.SUBSCRIPTION_BANNED;
        }
        if (subscriptionInfo.isFreeOfflineKey()) {
            return SubscriptionFileError.FREE_OFFLINE;
        }
        return SubscriptionFileError.NO_ERROR;
    }

    /**
     * An IOException from the request or from writing the file inside activateSif maps to
     * SERVER_NOT_RESPOND; any other failure maps to ACTIVATION_FAILED.
     */
    @RequiresBackgroundThread
    public ActivationResult activateOnline(String sid) {
        try {
            String sifContent = requestSIF(sid).getContent();
            return activateSif(sifContent);
        } catch (IOException e) {
            log.warn("Failed activate license", e);
            return ActivationResult.SERVER_NOT_RESPOND;
        } catch (Exception e) {
            log.warn("Failed activate license", e);
            return ActivationResult.ACTIVATION_FAILED;
        }
    }

    /**
     * Same flow and error mapping as activateOnline, but the server call asks for a trial for this
     * sid and location id.
     */
    @RequiresBackgroundThread
    public ActivationResult requestTrial(String sid) {
        try {
            String sifContent = LsService.getInstance().requestToLsBlocking(repo ->
                    repo.activateTrialLicense(
                            sid,
                            getLocationId()
                    )
            ).getContent();
            return activateSif(sifContent);
        } catch (IOException e) {
            log.warn("Failed activate trial", e);
            return ActivationResult.SERVER_NOT_RESPOND;
        } catch (Exception e) {
            log.warn("Failed activate trial", e);
            return ActivationResult.ACTIVATION_FAILED;
        }
    }
    /**
     * Unlike the activation methods, failures here are logged and then rethrown to the caller.
     */
    public CheckTrialAvailableResponse checkTrialAvailable(String email, Boolean useEmail) {
        try {
            return LsService.getInstance().requestToLsBlocking(repo -> repo.checkTrialAvailable(
                            getLocationId(),
                            email,
                            useEmail
                    )
            );
        } catch (Exception e) {
            log.warn("Failed check trial", e);
            throw e;
        }
    }

    /**
     * Only INVALID_FILE content is refused; expired, banned and wrong-type content is still
     * written, replacing any earlier file, and returns INVALID_SUBSCRIPTION, while FREE_OFFLINE
     * counts as SUCCESS like NO_ERROR.
     */
    public ActivationResult activateSif(String sifContent) throws IOException {
        if (!Strings.isNullOrEmpty(sifContent)) {
            SubscriptionFileError subscriptionFileError = checkSifContent(sifContent);
            if (subscriptionFileError == SubscriptionFileError.INVALID_FILE) {
                subLog(logger -> logger.warn("Invalid SIF content, not saving to disk"));
                return ActivationResult.ACTIVATION_FAILED;
            } else {
                Path sifPath = getSifFilePath();
                // getBytes uses the platform charset while readString decodes UTF-8; content that
                // passed the ASCII pattern gives the same text either way.
                Files.write(sifPath, sifContent.getBytes());
                if (subscriptionFileError == SubscriptionFileError.NO_ERROR) {
                    return ActivationResult.SUCCESS;
                } else if (subscriptionFileError == SubscriptionFileError.FREE_OFFLINE) {
                    return ActivationResult.SUCCESS;
                } else {
                    return ActivationResult.INVALID_SUBSCRIPTION;
                }
            }
        } else {
            subLog(logger -> logger.warn("Empty response"));
            return ActivationResult.ACTIVATION_FAILED;
        }
    }

    @RequiresBackgroundThread
    public void checkSubscriptionOnline() {
        // When the flag is false, the run returns at once and leaves it false until
        // checkIdeActivity sees a focused window.
        if (!ideActive.get()) {
            subLog(logger -> logger.debug("IDE is not active. Skip subscription check."));
            return;
        }
        // FREE_OFFLINE files are never refreshed and return before the flag is cleared;
        // FILE_NOT_FOUND and INVALID_FILE skip the request but still clear the flag below.
        SubscriptionFileError error = checkSubscriptionInfoFile();
        if (error == SubscriptionFileError.FREE_OFFLINE) {
            return;
        }
        // Files that still decode, even expired, banned or wrong-type ones, are sent for refresh,
        // letting server content replace them.
        if (error == SubscriptionFileError.NO_ERROR
                || error == SubscriptionFileError.SUBSCRIPTION_EXPIRED
                || error == SubscriptionFileError.TRIAL_SUBSCRIPTION_EXPIRED
                || error == SubscriptionFileError.SUBSCRIPTION_BANNED
                || error == SubscriptionFileError.WRONG_TYPE
        ) {
            String sid = getSubscriptionID();
            // A missing sid returns before ideActive is cleared, so the next scheduled run tries
            // again without waiting for window focus.
            if (sid == null) {
                return;
            }
            try {
                LicenseInfoResponse licenseInfoResponse = requestSIF(sid);
                // Example: counter 0, three checks with concurrent usage give counts 1, 2, 3; only
                // the third posts the event, and the reset to 1 means the fifth check is the next
                // that can post.
                int count = checkCount.incrementAndGet();

                if (licenseInfoResponse.getConcurrentUsageCount() > 0 && count > 2) {
                    String licenseNo = SidUtils.licenseNo(sid);
                    new ConcurrentLicenseServerUsageEvent(licenseNo).post();
                    checkCount.set(1);
                }

                String sifContentFromServer = licenseInfoResponse.getContent();
                // Empty or invalid server content keeps the existing file; content that passes
                // length, character and decode checks overwrites it even if it is expired or
                // banned.
                if (!Strings.isNullOrEmpty(sifContentFromServer)) {
                    if (isInvalidSifFileContent(sifContentFromServer)) {
                        subLog(logger -> logger.warn("Server returned invalid SIF content, keeping existing license file"));
                    } else {
                        Files.write(getSifFilePath(), sifContentFromServer.getBytes());
                    }
                }
            } catch (Exception e) {
                logWarning(e);
            }
        }
        // Clearing the flag limits server refreshes to one per period in which a window was
        // focused.
        ideActive.set(false);
    }

    /**
     * Only ever re-arms ideActive; clearing it is left to checkSubscriptionOnline.
     */
    public void checkIdeActivity() {
        if (!ideActive.get()) {
            if (hasActiveFrame()) {
                ideActive.set(true);
            }
        }
    }

    /**
     * Scans every AWT frame of this process; a single active frame is enough.
     */
    private boolean hasActiveFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocking call that sends the sid and location id and returns the server response whole,
     * including the concurrent usage count.
     */
    @NotNull
    private LicenseInfoResponse requestSIF(String sid) throws IOException {
        return LsService.getInstance().requestToLsBlocking(repo ->
                repo.getLicenseInfo(
                        sid,
                        getLocationId()
                )
        );
    }

    private boolean isInvalidSifLength(String base64Content) {
        return base64Content.length() != SIF_LENGTH;
    }

    /**
     * Example: "ab cd" fails the first pattern because of the space; any character above 0x7F
     * fails the second.
     */
    private static boolean isInvalidSifContent(String base64Content) {
        return !base64PatternHaveNotSpace.matcher(base64Content).matches()
                || !base64PatternOnlyAsciiSequence.matcher(base64Content).matches();
    }

    /**
     * The provider value is preferred; the legacy hash is used only when it returns null, and
     * either result is cached for the life of the service.
     */
    @NotNull
    public String getLocationId() {
        if (locationId != null) {
            return locationId;
        }

        String lid = MachineIdProvider.getLidValue();
        if (lid == null) {
            // Fallback to the legacy lid calculation algo.
            lid = calculateLegacyLocationId();
        }

        locationId = lid;
        return locationId;
    }

    /**
     * The id is the MD5 hex of user name, host name and MAC hash joined together; if the host
     * lookup throws, the host name part is empty and the MAC part falls back below.
     */
    private String calculateLegacyLocationId() {
        String macAddress = null;
        String machineName = null;
        try {
            InetAddress address = InetAddress.getLocalHost();
            machineName = address.getHostName();
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            if (ni != null) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null) {
                    macAddress = DigestUtils.md5Hex(mac);
                }
            }
        } catch (Exception e) {
            logWarning(e);
        }
        if (macAddress == null) {
            // A constant six-byte input gives a fixed MAC hash, so a machine with no readable
            // hardware address still gets a stable id.
            macAddress = DigestUtils.md5Hex(new byte[]{0x01, 0x01, 0x01, 0x01, 0x01, 0x01});
        }
        // A null user name is joined as the text "null" by Java string concatenation.
        String result = getUserName() + (machineName != null ? machineName : "") + macAddress;
        return DigestUtils.md5Hex(result.getBytes());
    }

    /**
     * Returns the first property when it is not blank, else the second one, which may be null if
     * unset.
     */
    private String getUserName() {
        String customUser = System.getProperty(new String(new byte[]{115, 116, 117, 100, 105, 111, 46, 99, 117, 115, 116, 111, 109, 46, 117, 115, 101, 114}));
        if (StringUtils.isNotBlank(customUser)) {
            return customUser;
        }
        return System.getProperty(new String(new byte[]{117, 115, 101, 114, 46, 110, 97, 109, 101}));
    }

    /**
     * The file lives in the IDE config directory; its name is rebuilt on each call.
     */
    private Path getSifFilePath() {
        String sifFileName = new String(new byte[]{97, 109, 112, 108, 105, 99, 111, 100, 101, 83, 105, 102, 46, 100, 97, 116});
        return Paths.get(PathManager.getConfigPath(), sifFileName);
    }

    /**
     * Reads the file fresh on every call, so notifications, getSubscriptionID and the online check
     * always see the latest written content; returns null when the file is absent.
     */
    @Nullable
    public SubscriptionInfo decodeSubscriptionInfo() {
        Path sifPath = getSifFilePath();
        if (!Files.exists(sifPath)) {
            return null;
        }
        String sifContent = readString(sifPath);
        return decodeSubscriptionInfo(sifContent);
    }

    /**
     * Any failure in the chain below, such as bad encoding, a wrong key or a missing required
     * property, is logged and turned into null, which callers treat as INVALID_FILE.
     */
    @Nullable
    public SubscriptionInfo decodeSubscriptionInfo(String sifContent) {
        try {
            // Modulus and exponent from which the key used to recover the content is built.
            BigInteger modulus = new BigInteger("17255676497630658908622546562384216156976370626278424206623709931567221099506876955179332970009944952008171712752729461443591610303496383355048964839619835198835573908184110114052324362437060303628224836086991323282923060367582186462986143054866372682529658934460197634815287349708917310392982156159842089824884578159650722559860857566754932857410553231433296167644381266312367803261832499817216433217947938853778480219663050442458944719583408190282799329312282875839341888649562606220464327190668522155232799083512528020166150594222855740493579145837100219860457605082947099200629651010357069644273945532107277968117");
            BigInteger exponent = new BigInteger("65537");

            // Obfuscated strings
            String rsaPublicKeySpecClassName = new String(new byte[]{106, 97, 118, 97, 46, 115, 101, 99, 117, 114, 105, 116, 121, 46, 115, 112, 101, 99, 46, 82, 83, 65, 80, 117, 98, 108, 105, 99, 75, 101, 121, 83, 112, 101, 99});
            String keyFactoryClassName = new String(new byte[]{106, 97, 118, 97, 46, 115, 101, 99, 117, 114, 105, 116, 121, 46, 75, 101, 121, 70, 97, 99, 116, 111, 114, 121});
            String getInstanceMethodName = new String(new byte[]{103, 101, 116, 73, 110, 115, 116, 97, 110, 99, 101});
            String rsaAlgorithm = new String(new byte[]{82, 83, 65});
            String generatePublicMethodName = new String(new byte[]{103, 101, 110, 101, 114, 97, 116, 101, 80, 117, 98, 108, 105, 99});
            String keySpecClassName = new String(new byte[]{106, 97, 118, 97, 46, 115, 101, 99, 117, 114, 105, 116, 121, 46, 115, 112, 101, 99, 46, 75, 101, 121, 83, 112, 101, 99});
            String cipherClassName = new String(new byte[]{106, 97, 118, 97, 120, 46, 99, 114, 121, 112, 116, 111, 46, 67, 105, 112, 104, 101, 114});
            String keyClassName = new String(new byte[]{106, 97, 118, 97, 46, 115, 101, 99, 117, 114, 105, 116, 121, 46, 75, 101, 121});
            String base64ClassName = new String(new byte[]{111, 114, 103, 46, 97, 112, 97, 99, 104, 101, 46, 99, 111, 109, 109, 111, 110, 115, 46, 99, 111, 100, 101, 99, 46, 98, 105, 110, 97, 114, 121, 46, 66, 97, 115, 101, 54, 52});
            String decodeBase64MethodName = new String(new byte[]{100, 101, 99, 111, 100, 101, 66, 97, 115, 101, 54, 52});
            String doFinalMethodName = new String(new byte[]{100, 111, 70, 105, 110, 97, 108});
            String initMethodName = new String(new byte[]{105, 110, 105, 116});

            // The reflected steps build a key spec from the modulus and exponent, turn it into a
            // key through the factory, set up the cipher with that key, decode the text to bytes
            // and run them through doFinal.
            Class<?> rsaPublicKeySpecClass = Class.forName(rsaPublicKeySpecClassName);
            Constructor<?> rsaPublicKeySpecClassConstructor = rsaPublicKeySpecClass.getConstructor(BigInteger.class, BigInteger.class);
            Object rsaPublicKeySpec = rsaPublicKeySpecClassConstructor.newInstance(modulus, exponent);
            Class<?> keyFactoryClass = Class.forName(keyFactoryClassName);
            Object keyFactory = keyFactoryClass.getMethod(getInstanceMethodName, String.class).invoke(null, rsaAlgorithm);
            Object publicKey = keyFactoryClass.getMethod(generatePublicMethodName, Class.forName(keySpecClassName)).invoke(keyFactory, rsaPublicKeySpec);
            Class<?> cipherClass = Class.forName(cipherClassName);
            Object cipher = cipherClass.getMethod(getInstanceMethodName, String.class).invoke(null, rsaAlgorithm);
            cipherClass.getMethod(initMethodName, int.class, Class.forName(keyClassName)).invoke(cipher, 2, publicKey); // 2 corresponds to Cipher.DECRYPT_MODE
            Object bytes = Class.forName(base64ClassName).getMethod(decodeBase64MethodName, String.class).invoke(null, sifContent);
            Object cipherData = cipherClass.getMethod(doFinalMethodName, byte[].class).invoke(cipher, bytes);
            // Recovered bytes are read as UTF-8 properties text; keys that are absent leave their
            // fields null or false.
            String decodedSif = new String((byte[]) cipherData, StandardCharsets.UTF_8);

            Properties props = new Properties();
            props.load(new StringReader(decodedSif));
            return new SubscriptionInfo(props);
        } catch (Exception e) {
            logWarning(e);
            return null;
        }
    }

    /**
     * Null when the file is missing or does not decode.
     */
    @Nullable
    public String getSubscriptionID() {
        SubscriptionInfo subscriptionInfo = decodeSubscriptionInfo();
        if (subscriptionInfo != null) {
            return subscriptionInfo.getSid();
        } else {
            return null;
        }
    }

    /**
     * A missing file is not an error; any other delete failure is logged and rethrown.
     */
    public void removeSubscription() throws IOException {
        Path sifFilePath = getSifFilePath();
        try {
            Files.deleteIfExists(sifFilePath);
        } catch (IOException e) {
            logWarning(e);
            throw e;
        }
    }

    /**
     * Example: 5 days left fires the seven-day warning once; at 2 days the three-day warning; at 1
     * day the last one; 0 or fewer days, expired or banned subscriptions fire nothing.
     */
    private void subscriptionAboutToExpireNotification() {
        SubscriptionInfo subscriptionInfo = decodeSubscriptionInfo();
        if (subscriptionInfo == null) {
            return;
        }
        if (!subscriptionInfo.isBanned() && !subscriptionInfo.isExpired()) {
            long daysLeft = SubscriptionDateUtils.Companion.getRemainingDays(subscriptionInfo.getEndDate());
            boolean isTrial = subscriptionInfo.isTrial();
            // A window passed while no check ran is never shown later; a first check at 2 days
            // left shows only the three-day warning.
            if (daysLeft > DAYS_TO_EXPIRATION_03 && daysLeft <= DAYS_TO_EXPIRATION_07
                    && !configState.getSevenDaysBeforeSubscriptionExpiredNotificationShown()) {
                SubscriptionNotificationsListener.syncPublisher().subscriptionAboutToExpire(daysLeft, isTrial);
                configState.setSevenDaysBeforeSubscriptionExpiredNotificationShown(true);
            } else if (daysLeft > DAYS_TO_EXPIRATION_01 && daysLeft <= DAYS_TO_EXPIRATION_03
                    && !configState.getThreeDaysBeforeSubscriptionExpiredNotificationShown()) {
                SubscriptionNotificationsListener.syncPublisher().subscriptionAboutToExpire(daysLeft, isTrial);
                configState.setThreeDaysBeforeSubscriptionExpiredNotificationShown(true);
            } else if (daysLeft > 0 && daysLeft <= DAYS_TO_EXPIRATION_01
                    && !configState.getOneDayBeforeSubscriptionExpiredNotificationShown()) {
                SubscriptionNotificationsListener.syncPublisher().subscriptionAboutToExpire(daysLeft, isTrial);
                configState.setOneDayBeforeSubscriptionExpiredNotificationShown(true);
            }
        }
    }

    /**
     * Logs the exception through the same decorator path as other subscription messages.
     */
    private void logWarning(Exception e) {
        subLog(logger -> logger.warn(e));
    }

    /**
     * Adapts a Java Consumer into the Unit-returning function the decorator's invoke takes; a new
     * decorator is created for each message.
     */
    private void subLog(Consumer<Logger> logFunction) {
        new SubsLoggerDecorator(log).invoke(logger -> {
            logFunction.accept(logger);
            return Unit.INSTANCE;
        });
    }

    /**
     * Immutable values recovered from the decoded content; isExpired and hasWrongType compute
     * their answers at call time rather than at construction.
     */
    public static class SubscriptionInfo {

        /**
         * Unlike the properties constructor, this one takes the trial flag as given and does not
         * check for missing fields.
         */
        public SubscriptionInfo(String sid, String type, String name, String company, Date endDate, boolean banned, boolean expired, boolean trial, String toolLevel, boolean sendStatistic) {
            this.sid = sid;
            this.type = type;
            this.name = name;
            this.company = company;
            this.endDate = endDate;
            this.banned = banned;
            this.expired = expired;
            this.trial = trial;
            this.toolLevel = toolLevel;
            this.sendStatistic = sendStatistic;
        }

        private final String sid;
        private final String type;
        private final String name;
        private final String company;
        private final Date endDate;
        private final boolean banned;
        private final boolean expired;
        private final boolean trial;
        private final String toolLevel;
        private final boolean sendStatistic;

        /**
         * Property keys are built from byte arrays; flag fields are true only when their value is
         * exactly "1", so a missing or other value means false.
         */
        SubscriptionInfo(Properties props) throws LicenseInfoCreationException {
            String sidKey = new String(new byte[]{115, 105, 100});
            String typeKey = new String(new byte[]{116, 121, 112, 101});
            String nameKey = new String(new byte[]{110, 97, 109, 101});
            String companyKey = new String(new byte[]{99, 111, 109, 112, 97, 110, 121});
            String endDateKey = new String(new byte[]{101, 110, 100, 68, 97, 116, 101});
            String bannedKey = new String(new byte[]{98, 97, 110, 110, 101, 100});
            String expiredKey = new String(new byte[]{101, 120, 112, 105, 114, 101, 100});
            String trialPrefix = new String(new byte[]{116, 114, 105, 97, 108, 58});
            String toolLevelKey = new String(new byte[]{116, 111, 111, 108, 76, 101, 118, 101, 108});
            String sendStatisticKey = new String(new byte[]{115, 101, 110, 100, 83, 116, 97, 116, 105, 115, 116, 105, 99});

            sid = props.getProperty(sidKey);
            type = props.getProperty(typeKey);
            name = props.getProperty(nameKey);
            company = props.getProperty(companyKey);
            endDate = SubscriptionDateUtils.Companion.parseDate(props.getProperty(endDateKey));
            banned = "1".equals(props.getProperty(bannedKey));
            expired = "1".equals(props.getProperty(expiredKey));
            // trial is set only when company is present and starts with a prefix built from bytes.
            trial = company != null && company.startsWith(trialPrefix);
            toolLevel = props.getProperty(toolLevelKey);
            sendStatistic = "1".equals(props.getProperty(sendStatisticKey));

            // sid, type and endDate are required; a null from any of them, including a null from
            // parseDate, throws and makes decodeSubscriptionInfo return null.
            if (sid == null || type == null || endDate == null) {
                throw new LicenseInfoCreationException();
            }
        }

        public String getSid() {
            return sid;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public Date getEndDate() {
            return endDate;
        }

        public boolean isBanned() {
            return banned;
        }

        /**
         * True when the server flag is set or the end date is strictly before the current time, so
         * a file can expire while it sits on disk.
         */
        public boolean isExpired() {
            return expired || endDate.before(new Date());
        }

        public boolean sendStatistic() {
            return sendStatistic;
        }
        /**
         * Decided from the type codes "T" and "TT" only; the trial field set from the company
         * prefix is not consulted here.
         */
        public boolean isTrial() {
            return "T".equals(type) || "TT".equals(type);
        }

        public boolean isFreeOfflineKey() {
            return "F".equals(type);
        }

        public boolean isInternal() {
            return "I".equals(type);
        }

        public boolean isPartner() {
            return "P".equals(type);
        }

        public boolean isAcademic() {
            return "A".equals(type);
        }


        /**
         * Example: toolLevel "ALL_IDEA" in any case gives false; another non-blank level on a
         * non-Ultimate IDE gives true when the facade is missing or has no licensedTo, which
         * checkSifContent reports as WRONG_TYPE.
         */
        public boolean hasWrongType() {
            if (StringUtils.isBlank(toolLevel) || toolLevel.equalsIgnoreCase("ALL_IDEA")) {
                return false;
            }
            if (ApplicationUtilsKt.isUltimate()) {
                return false;
            } else {
                LicensingFacade instance = LicensingFacade.getInstance();
                if (instance == null) {
                    return true;
                }
                return instance.licensedTo == null;
            }
        }
    }

    /**
     * Checked exception used only to flag missing required fields; caught by the generic catch in
     * decodeSubscriptionInfo.
     */
    private static class LicenseInfoCreationException extends Exception {
    }

    /**
     * The flag is set before publishing, so a throwing listener does not cause the notice to be
     * retried.
     */
    public void trialExpiredNotification() {
        if (configState.getTrialExpiredNotificationShown()) {
            return;
        }
        configState.setTrialExpiredNotificationShown(true);
        SubscriptionNotificationsListener.syncPublisher().trialSubscriptionExpired();
    }

    /**
     * Publishes before setting the flag, so if a listener throws, the flag stays unset and a later
     * call publishes again.
     */
    public void subscriptionExpiredNotification() {
        if (configState.getSubscriptionExpiredNotificationShown()) {
            return;
        }

        SubscriptionNotificationsListener.syncPublisher().subscriptionExpired();
        configState.setSubscriptionExpiredNotificationShown(true);
    }

    /**
     * Runs every 30 minutes from its schedule; the notice is published once and then suppressed by
     * the persisted flag.
     */
    public void subscriptionBannedNotification() {
        SubscriptionInfo subscriptionInfo = decodeSubscriptionInfo();
        if (subscriptionInfo != null
                && subscriptionInfo.isBanned()
                && !configState.getSubscriptionBannedNotificationShown()) {
            SubscriptionNotificationsListener.syncPublisher().subscriptionBanned();
            configState.setSubscriptionBannedNotificationShown(true);
        }
    }
}
