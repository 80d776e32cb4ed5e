/*
 * Part of the member server stand-in (stubs/server), written for this project from the app's call
 * sites: reads the stand-in's data folder.
 */
package memberserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data folder: UTF-8 text tables, one record a line, fields separated by '|'. The first line,
 * "# a|b|c", names the columns; other lines starting with '#' are comments.
 */
final class Data {
    /** Acupoint attribute names by id (the app's attribute button tags and type_name texts). */
    static final String[] ATTR = {"", "井穴", "荥穴", "输穴", "经穴", "合穴", "原穴", "络穴", "郄穴"};
    /** Body parts, as JlStudy.do 5 receives them in location. */
    static final List<String> PARTS = List.of("头面部", "胸腹腰背", "四肢部");

    final File dir;
    final List<Map<String, String>> meridians, points, diseases, symptoms, syndromes, viscera, wuxing, users;
    final Map<String, String> settings = new HashMap<>();

    Data(File dir) throws IOException {
        this.dir = dir;
        meridians = table("meridians.txt");
        points = table("acupoints.txt");
        diseases = table("diseases.txt");
        symptoms = table("symptoms.txt");
        syndromes = table("syndromes.txt");
        viscera = table("viscera.txt");
        wuxing = table("wuxing.txt");
        users = table("users.txt");
        for (Map<String, String> row : table("settings.txt")) settings.put(row.get("key"), row.get("value"));
        for (Map<String, String> d : diseases) {
            for (int i = 1; i <= 4; i++) {
                if (find(points, "name", d.get("point" + i)) == null) {
                    throw new IOException("diseases.txt: no acupoint named " + d.get("point" + i));
                }
            }
        }
    }

    private List<Map<String, String>> table(String file) throws IOException {
        List<String> lines = Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8);
        String[] cols = lines.get(0).substring(1).strip().split("\\|");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f.length != cols.length) throw new IOException(file + ": " + cols.length + " fields expected: " + line);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < cols.length; i++) row.put(cols[i], f[i].strip());
            rows.add(row);
        }
        return rows;
    }

    /** The first row whose column col equals value, or null. */
    static Map<String, String> find(List<Map<String, String>> rows, String col, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(col).equals(value)) return row;
        }
        return null;
    }

    Map<String, String> meridian(int id) {
        return find(meridians, "id", String.valueOf(id));
    }

    /** An acupoint's attribute ids, in the order its attr column lists them (empty for 0). */
    static List<Integer> attrs(Map<String, String> point) {
        List<Integer> ids = new ArrayList<>();
        for (String a : point.get("attr").split(",")) {
            if (!a.equals("0")) ids.add(Integer.parseInt(a));
        }
        return ids;
    }
}
