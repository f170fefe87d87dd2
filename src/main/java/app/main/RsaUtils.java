/*
 * Signs and verifies strings with RSA using SHA1withRSA. It works either with key pairs generated
 * at runtime or with a built-in Base64 X.509 public key. generateKeyPairMap stores a new pair in a
 * map under fixed names, and getPublicKey and getPrivateKey read those names back. Each sign and
 * verify method runs Signature over the string's bytes in the platform default charset.
 * checkSignature never throws: it decodes a Base64 signature, checks it against the built-in key
 * and logs the outcome. The run*Test methods print keys, signature sizes and results to standard
 * output.
 */
package app.main;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("TrulyRandom")
public class RsaUtils {

    //base64格式的公钥
    @SuppressLint("TrulyRandom")
    private static final String PUBLIC_KEY_B64 = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ9Z9a6Yn/vYSp7bytaE0ILOke8/0czT69fnKC5hmTQ5P3SLYRqdhC0Lvv6Jt2UHzw6MQsSI7Zqp59gpFK4GDiMCAwEAAQ==";
    /**
     * Algorithm name passed to both KeyPairGenerator and KeyFactory.
     */
    private static final String KEY_ALGORITHM = "RSA";
    /**
     * Every sign and verify method uses this digest, so a signature made with a different digest
     * will not verify here.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    //java拿到map，map有两个字段，一个是publicKey，一个是privateKey
    private static final String PUBLIC_KEY_NAME = "publicKey";
    /**
     * Map name for the private half. getPrivateKey returns null if a map lacks this entry.
     */
    private static final String PRIVATE_KEY_NAME = "privateKey";

    /**
     * Key length in bits. The length of an RSA signature equals the modulus length, so each
     * signature here is 64 bytes.
     */
    private static final int KEY_SIZE = 512;

    // 生成 RSA 密钥对
    @SuppressLint("TrulyRandom")
    public static Map<String, Key> generateKeyPairMap() throws Exception{
        // Throws if no provider supports RSA, and the exception propagates to the caller.
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);

        keyPairGen.initialize(KEY_SIZE);

        KeyPair keyPair = keyPairGen.generateKeyPair();
        // These casts hold because the generator was requested for RSA.
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        Map<String, Key> keyPairMap = new HashMap<String, Key>();
        keyPairMap.put(PUBLIC_KEY_NAME, publicKey);
        keyPairMap.put(PRIVATE_KEY_NAME, privateKey);

        return keyPairMap;
    }

    //从map中取出公钥
    @SuppressLint("TrulyRandom")
    public static RSAPublicKey getPublicKey(Map<String, Key> keyPairMap) {
        // Returns null when the name is absent. The cast throws ClassCastException if a different
        // key type was stored under this name.
        Key key = keyPairMap.get(PUBLIC_KEY_NAME);
        return (RSAPublicKey) key;
    }

    @SuppressLint("TrulyRandom")
    public static RSAPrivateKey getPrivateKey(Map<String, Key> keyPairMap) {
        Key key = keyPairMap.get(PRIVATE_KEY_NAME);
        return (RSAPrivateKey) key;
    }

    //java的api，私钥加签，生成signature
    @SuppressLint("TrulyRandom")
    public static byte[] signWithRsaPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {
        //得到私钥的PKCS8编码
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());

        //使用java规定的 KEY_ALGORITHM 算法，从编码中获取私钥
        PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(pkcs8KeySpec);

        //使用java规定的 SIGNATURE_ALGORITHM 算法，配置签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // initSign must come before update; calling update or sign on an uninitialised Signature
        // throws SignatureException.
        signature.initSign(key);
        // getBytes uses the platform default charset, so verification only matches if the same
        // string is encoded the same way there.
        signature.update(data.getBytes());

        //返回签名结果
        return signature.sign();
    }

    /**
     * Works like signWithRsaPrivateKey but uses the given key directly, without rebuilding it from
     * its PKCS#8 encoding.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] signWithPrivateKey(String data, PrivateKey key) throws Exception {

        //使用java规定的 SIGNATURE_ALGORITHM 算法，配置签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(key);
        signature.update(data.getBytes());

        //返回签名结果
        return signature.sign();
    }

    /**
     * 用公钥验证签名
     *
     * @param data  原始字符串
     * @param sign  待验证签名
     * @param publicKey RSA公钥
     * @return 签名是否有效
     * @throws Exception
     */
    @SuppressLint("TrulyRandom")
    public static boolean verifyWithRsaPublicKey(String data, byte[] sign, RSAPublicKey publicKey) throws Exception {
        //得到公钥的X509编码
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());

        //使用java规定的 KEY_ALGORITHM 算法，从编码中加载公钥
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);

        //使用java规定的 SIGNATURE_ALGORITHM 算法，验证签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // In verify mode, update feeds the data and verify then checks sign against it, returning
        // false when they do not match.
        signature.initVerify(key);
        signature.update(data.getBytes());

        //返回签名是否正确
        return signature.verify(sign);
    }

    /**
     * Verifies directly with the given key without re-encoding it; checkSignature and runRealTest
     * go through this path.
     */
    @SuppressLint("TrulyRandom")
    public static boolean verifyWithPublicKey(String data, byte[] sign, PublicKey key) throws Exception {

        //使用java规定的 SIGNATURE_ALGORITHM 算法，验证签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(key);
        signature.update(data.getBytes());

        //返回签名是否正确
        return signature.verify(sign);
    }

    /**
     * 用内置的512位公钥验证签名，返回验签是否成功
     *
     * @param src 校验字符串
     * @param sig 签名值
     * @return 是否通过
     */
    @SuppressLint("TrulyRandom")
    public static boolean checkSignature(String src, String sig) {
        // Stays false unless verification both completes and succeeds, so any exception yields
        // false.
        boolean ret = false;

        // The built-in key is parsed again on every call; nothing is cached.
        try {
            //使用java规定的 KEY_ALGORITHM 算法，从公钥字符串中加载公钥
            PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY_B64,Base64.DEFAULT)));

            // Prints the raw Base64 signature argument before it is decoded.
            System.out.println("CheckWithRsa = " + sig);

            // A null or undecodable sig throws here and is caught below, leaving ret false.
            ret = verifyWithPublicKey(src,
                    Base64.decode(sig, Base64.DEFAULT),
                    key);
        } catch (Throwable e) {
            // 加载公钥、解码签名和验签中的任何异常都在这里捕捉
            Logger.d("CheckWithRsa", e.toString());
        }
        // Logged on every call, whether or not an exception occurred.
        Logger.log("CheckWithRsa ret is = " + ret);
        return ret;
    }

    //用固定的公私钥签名并验证签名的测试案例
    @SuppressLint("TrulyRandom")
    public static void runRealTest(String src){
        try {
            String PUBLIC_KEY_B64 = "erro";
            String PRIVATE_KEY_B64 = "erro";
            PUBLIC_KEY_B64 = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ9Z9a6Yn/vYSp7bytaE0ILOke8/0czT69fnKC5hmTQ5P3SLYRqdhC0Lvv6Jt2UHzw6MQsSI7Zqp59gpFK4GDiMCAwEAAQ==";
            // A single KeyFactory parses both halves: PKCS#8 for the private key and X.509 for the
            // public key.
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY_B64, Base64.DEFAULT)));
            PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY_B64, Base64.DEFAULT)));
            System.out.println("msg original is ： " + src);
            byte[] signature = signWithPrivateKey(src, privateKey);
            System.out.println("real_Test keylen = " + KEY_SIZE);
            // Reports the size in bits. With KEY_SIZE 512, the signature is 64 bytes, and 64 * 8
            // prints 512.
            System.out.println("real_Test signlen = " + signature.length * 8);
            System.out.println("real_Test = " + Base64.encodeToString(signature, Base64.DEFAULT));
            boolean result = verifyWithPublicKey(src, signature, publicKey);
            System.out.println("real_Test result = " + result);
        } catch (Throwable e) {
            // Any failure in parsing, signing or verifying is logged and swallowed, so this method
            // never throws.
            Logger.d("real_Test", e.toString());
        }
    }

    //生成512位公私钥，用java的api签名并验证签名的测试案例
    @SuppressLint("TrulyRandom")
    public static void runSignatureTest(String src){
        try {
            // A new pair is generated on each call, so the printed keys and signature differ from
            // run to run.
            Map<String, Key> keys = generateKeyPairMap();
            RSAPrivateKey privateKey=getPrivateKey(keys);
            RSAPublicKey publicKey=getPublicKey(keys);
            // Both halves are printed as Base64 of their standard encodings: PKCS#8 for the
            // private key and X.509 for the public key.
            String keyBase64 = Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
            System.out.println(keyBase64);
            String privateKeyB64=keyBase64;
            keyBase64 = Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
            System.out.println(keyBase64);
            String publicKeyB64=keyBase64;
            System.out.println("msg original is ： " + src);
            // Signs through the path that rebuilds the private key from its encoding, whereas
            // runRealTest uses the direct path.
            byte[] signature = signWithRsaPrivateKey(src, privateKey);
            System.out.println("unit_test_java_RSA keylen = " + KEY_SIZE);
            System.out.println("unit_test_java_RSA signlen = " + signature.length * 8);
            System.out.println("unit_test_java_RSA = " + signature);
            keyBase64=Base64.encodeToString(signature, Base64.DEFAULT);
            System.out.println("unit_test_java_RSA " + " = " + keyBase64);
            // Checks the same src against the matching public half, so this prints true whenever
            // signing succeeded.
            boolean result = verifyWithRsaPublicKey(src, signature, publicKey);
            System.out.println("unit_test_java_RSA result = " + result);
        } catch (Throwable e) {
            Logger.d("unit_test_java_RSA", e.toString());
        }
    }

    @SuppressLint("TrulyRandom")
    public static void runUnitTest(String src){
        try {
            // A fixed id and Base64 signature are passed to checkSignature to exercise the
            // built-in public key. Its boolean result is not used here and is only logged inside
            // that method.
            String fid="7a172045f16b4d8c915095748afe1e2e";
            String sign = "HvEYgFV5AqLTo+onBL4sAf7dAN7e+zmaIfD2/0nEKUEpgDW7jNGS404W8Vz0NumudfE7WnVTPPPaGAV7fNn/Og==";

            checkSignature(fid, sign);
            // Then runs the generated-key round trip on the same id.
            runSignatureTest(fid);

        } catch (Throwable e) {
            Logger.d("unit_test", e.toString());
        }
    }
}
