/*
 * Holds one duty as three strings, filled field by field from the service's JSON.
 */
package tr.gov.mirorio.getcoordinate;

// Kullanıcının bir kurumdaki görev bilgisi
public class UserInfo {
    public String gorevKodu;
    public String kurumAdi;
    public String kurumKodu;
}
