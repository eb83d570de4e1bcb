// Stand-in for the app's own back end (not part of this repository): the in-memory model of the
// small HTTP server in BackendServer. Everything the endpoints answer is computed from this state.
package backend;

import com.google.gson.Gson;

import java.io.Reader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts, patients, focus relations, cases, clinics, feedback, SMS codes and uploaded files.
 * Public fields so tests can assert on them; the add methods are the seeding API. Person ids of
 * doctors and patients come from one counter, as the IM user ids the app compares them with.
 */
public class State {
    /** JSON names of the six certificate images, as AuthenticationInfoResult reads them. */
    public static final String[] CERTIFICATES = {"identity_card", "identity_card_back",
            "certificate_img", "certificate_img_back", "work_img", "work_img_back"};

    public static class Doctor {
        public String personId, stewardId, mobile, password;
        public String realName = "", sex = "", birthday = "", photoImg = "", ranksName = "",
                expertise = "", workYears = "", areaId = "", areaName = "", unitId = "", orgName = "";
        /** Contact number shown to patients; starts as the login mobile, editMyinfo changes it. */
        public String phone = "";
        /** "0" shows the contact number / clinic to patients, "1" hides it. */
        public String switchMobile = "0", switchOrgName = "0";
        public String workExperience = "", serviceDate = "";
        public Map<String, String> certificates = new LinkedHashMap<>();
        public int viewCount, loginCount;
        public String lastLoginDate = "", sessionId = "", imToken = "";
    }

    public static class Patient {
        public String personId, name = "", sex = "", birthday = "", mobile = "", address = "",
                allergic = "", photo = "";
        public int colorIndex;
    }

    /** Doctor-patient relation: status 1 = the doctor's patient, 0 = a pending request. */
    public static class Focus {
        public String doctorId, patientId, message = "", addTime = "";
        public int status;
    }

    public static class Case {
        public String id, doctorId, patientId, addTime = "", caseInfo = "", prescription = "",
                caseImg = "", prescriptionImg = "", allergic = "", address = "";
    }

    public static class Clinic {
        public String id, name, areaId;
    }

    public static class Feedback {
        public String personId, text, addTime;
    }

    public final List<Doctor> doctors = new ArrayList<>();
    public final List<Patient> patients = new ArrayList<>();
    public final List<Focus> focus = new ArrayList<>();
    public final List<Case> cases = new ArrayList<>();
    public final List<Clinic> clinics = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** Latest SMS code per mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Uploaded files by path, e.g. "/upload/3f9a0c1d2e4b5a69.jpg". */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    final transient SecureRandom random = new SecureRandom();
    private transient int nextPerson = 100, nextSteward = 1, nextCase = 1000;

    // ---- seeding --------------------------------------------------------------------------

    /** A registered doctor with an empty profile; returns the person id. */
    public synchronized String addDoctor(String mobile, String password, String realName) {
        Doctor d = new Doctor();
        d.personId = Integer.toString(nextPerson++);
        d.stewardId = Integer.toString(nextSteward++);
        d.mobile = mobile;
        d.phone = mobile;
        d.password = password;
        d.realName = realName == null ? "" : realName;
        for (String key : CERTIFICATES) d.certificates.put(key, "");
        doctors.add(d);
        return d.personId;
    }

    /** Returns the person id; birthday like "1980-05-01", sex "男" / "女". */
    public synchronized String addPatient(String name, String sex, String birthday, String mobile,
                                          String address, String allergic) {
        Patient p = new Patient();
        p.personId = Integer.toString(nextPerson++);
        p.name = nz(name);
        p.sex = nz(sex);
        p.birthday = nz(birthday);
        p.mobile = nz(mobile);
        p.address = nz(address);
        p.allergic = nz(allergic);
        p.colorIndex = p.name.isEmpty() ? 0 : p.name.charAt(0) % 6;
        patients.add(p);
        return p.personId;
    }

    /** A case written now; images are comma-joined upload paths. Returns the case id. */
    public synchronized String addCase(String doctorId, String patientId, String caseInfo,
                                       String prescription, String caseImg, String prescriptionImg) {
        Patient p = patient(patientId);
        Case c = new Case();
        c.id = Integer.toString(nextCase++);
        c.doctorId = doctorId;
        c.patientId = patientId;
        c.addTime = now();
        c.caseInfo = nz(caseInfo);
        c.prescription = nz(prescription);
        c.caseImg = nz(caseImg);
        c.prescriptionImg = nz(prescriptionImg);
        c.allergic = p == null ? "" : p.allergic;
        c.address = p == null ? "" : p.address;
        cases.add(c);
        return c.id;
    }

    /** Makes the patient the doctor's patient (status 1). */
    public synchronized void addFocus(String doctorId, String patientId) {
        setFocus(doctorId, patientId, 1, "");
    }

    /** A pending request of the patient to the doctor (status 0) with its message. */
    public synchronized void addRequest(String doctorId, String patientId, String message) {
        setFocus(doctorId, patientId, 0, message);
    }

    public synchronized void addClinic(String id, String name, String areaId) {
        Clinic c = new Clinic();
        c.id = id;
        c.name = name;
        c.areaId = areaId;
        clinics.add(c);
    }

    /** Stores a file under a fresh path "/upload/<random>.<ext>" and returns the path. */
    public String addUpload(String ext, byte[] data) {
        byte[] b = new byte[8];
        random.nextBytes(b);
        StringBuilder path = new StringBuilder("/upload/");
        for (byte x : b) path.append(String.format("%02x", x));
        uploads.put(path.append('.').append(ext).toString(), data);
        return path.toString();
    }

    /**
     * Loads a JSON seed {"doctors":[…],"patients":[…],"focus":[…],"cases":[…],"clinics":[…]} whose
     * entries use the field names of the model classes above. Ids given are kept (the counters
     * move past numeric ones), missing ids are assigned in order.
     */
    public synchronized void seed(Reader json) {
        State s = new Gson().fromJson(json, State.class);
        for (Doctor d : s.doctors) {
            if (d.personId == null) d.personId = Integer.toString(nextPerson++);
            if (d.stewardId == null) d.stewardId = Integer.toString(nextSteward++);
            if (d.phone.isEmpty()) d.phone = d.mobile;
            for (String key : CERTIFICATES) d.certificates.putIfAbsent(key, "");
            nextPerson = Math.max(nextPerson, num(d.personId) + 1);
            nextSteward = Math.max(nextSteward, num(d.stewardId) + 1);
            doctors.add(d);
        }
        for (Patient p : s.patients) {
            if (p.personId == null) p.personId = Integer.toString(nextPerson++);
            if (!p.name.isEmpty() && p.colorIndex == 0) p.colorIndex = p.name.charAt(0) % 6;
            nextPerson = Math.max(nextPerson, num(p.personId) + 1);
            patients.add(p);
        }
        for (Focus f : s.focus) {
            if (f.addTime.isEmpty()) f.addTime = now();
            focus.add(f);
        }
        for (Case c : s.cases) {
            if (c.id == null) c.id = Integer.toString(nextCase++);
            if (c.addTime.isEmpty()) c.addTime = now();
            nextCase = Math.max(nextCase, num(c.id) + 1);
            cases.add(c);
        }
        clinics.addAll(s.clinics);
    }

    // ---- look-ups -------------------------------------------------------------------------

    public synchronized Doctor doctor(String personId) {
        for (Doctor d : doctors) if (d.personId.equals(personId)) return d;
        return null;
    }

    public synchronized Doctor doctorByMobile(String mobile) {
        for (Doctor d : doctors) if (d.mobile.equals(mobile)) return d;
        return null;
    }

    public synchronized Patient patient(String personId) {
        for (Patient p : patients) if (p.personId.equals(personId)) return p;
        return null;
    }

    public synchronized Focus focus(String doctorId, String patientId) {
        for (Focus f : focus) if (f.doctorId.equals(doctorId) && f.patientId.equals(patientId)) return f;
        return null;
    }

    public synchronized Case caseById(String id) {
        for (Case c : cases) if (c.id.equals(id)) return c;
        return null;
    }

    synchronized void setFocus(String doctorId, String patientId, int status, String message) {
        Focus f = focus(doctorId, patientId);
        if (f == null) {
            f = new Focus();
            f.doctorId = doctorId;
            f.patientId = patientId;
            f.addTime = now();
            focus.add(f);
        }
        f.status = status;
        f.message = nz(message);
    }

    // ---- small helpers --------------------------------------------------------------------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whole years since a birthday like "1980-5-1" or "1980-05-01 00:00:00"; "" if unknown. */
    static String age(String birthday) {
        Matcher m = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(nz(birthday));
        if (!m.find()) return "";
        try {
            LocalDate born = LocalDate.of(num(m.group(1)), num(m.group(2)), num(m.group(3)));
            return born.isAfter(LocalDate.now()) ? "" : Integer.toString(Period.between(born, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
