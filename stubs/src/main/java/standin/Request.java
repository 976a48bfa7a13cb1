/*
 * Stand-in for the tick history service: one submitted request. Each look-up of its result moves
 * it a step, Queued, Processing, then Complete with a gzip CSV built from the request alone, or
 * Aborted where it names an instrument that the data file does not hold.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import standin.types.ArrayOfMessageType;
import standin.types.MessageType;
import standin.types.RequestDateFormat;
import standin.types.RequestStatusCode;

class Request {

    static final Map<String, String> DATE_PATTERNS = Map.of("DDMMMYYYY", "dd-MMM-yyyy", "YYYYMMDD", "yyyyMMdd",
            "DDMMYYYY", "dd/MM/yyyy", "MMDDYYYY", "MM/dd/yyyy");
    /** A bar's length in a message type's name, such as "Intraday 5Min"; ticks come once a minute. */
    static final Pattern BAR = Pattern.compile("(\\d+)\\s*(Sec|Min|Hour)");

    final String user;
    final List<String> rics;
    final LocalDate from, to;
    final String start, end;
    final MessageType[] types;
    final String dateFormat;
    final boolean header, gmt, microseconds, byRic, pull;
    RequestStatusCode status = RequestStatusCode.Submitted;
    int polls;
    byte[] result;

    Request(String user, List<String> rics, LocalDate from, LocalDate to, String start, String end,
            ArrayOfMessageType types, RequestDateFormat dateFormat, boolean header, boolean gmt,
            boolean microseconds, boolean byRic, boolean pull) {
        this.user = user;
        this.rics = rics;
        this.from = from;
        this.to = to;
        this.start = start;
        this.end = end;
        this.types = types == null || types.getMessageType() == null ? new MessageType[0] : types.getMessageType();
        this.dateFormat = dateFormat == null ? RequestDateFormat._DDMMMYYYY : dateFormat.getValue();
        this.header = header;
        this.gmt = gmt;
        this.microseconds = microseconds;
        this.byRic = byRic;
        this.pull = pull;
    }

    boolean finished() {
        return status == RequestStatusCode.Complete || status == RequestStatusCode.Aborted;
    }

    /** Moves the request one step on and returns where it stands. */
    RequestStatusCode step() throws IOException {
        if (finished())
            return status;
        polls++;
        if (polls == 1)
            status = RequestStatusCode.Queued;
        else if (polls == 2)
            status = RequestStatusCode.Processing;
        else {
            for (String ric : rics)
                if (StandIn.record("instrument", ric) == null)
                    return status = RequestStatusCode.Aborted;
            result = csv();
            status = RequestStatusCode.Complete;
        }
        return status;
    }

    /**
     * A row for each instrument, day, message type and interval of the time range, with the union
     * of the requested fields as columns, in RIC or in market (time) order.
     */
    byte[] csv() throws IOException {
        Set<String> columns = new LinkedHashSet<String>();
        for (MessageType type : types)
            columns.addAll(fields(type));
        List<Object[]> rows = new ArrayList<Object[]>();
        long first = millis(start, 0), last = millis(end, 86399999);
        for (int r = 0; r < rics.size(); r++)
            for (LocalDate day = from; day != null && !day.isAfter(to); day = day.plusDays(1))
                for (MessageType type : types) {
                    long step = step(type.getName());
                    List<String> fields = fields(type);
                    for (long t = first; t <= last; t += step) {
                        StringBuilder line = new StringBuilder(rics.get(r)).append(',').append(date(day))
                                .append(',').append(time(t)).append(',').append(type.getName());
                        for (String column : columns)
                            line.append(',').append(fields.contains(column) ? value(column, rics.get(r), day, t, step) : "");
                        rows.add(new Object[] {r, day, t, line});
                    }
                }
        Comparator<Object[]> byTime = Comparator.comparing((Object[] row) -> (LocalDate) row[1])
                .thenComparing(row -> (Long) row[2]);
        Comparator<Object[]> byRicNumber = Comparator.comparing(row -> (Integer) row[0]);
        rows.sort(byRic ? byRicNumber.thenComparing(byTime) : byTime.thenComparing(byRicNumber));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Writer out = new OutputStreamWriter(new GZIPOutputStream(bytes), StandardCharsets.UTF_8);
        if (header) {
            String zone = gmt ? "[G]" : "[L]";
            out.write("#RIC,Date" + zone + ",Time" + zone + ",Type");
            for (String column : columns)
                out.write("," + column);
            out.write("\n");
        }
        for (Object[] row : rows)
            out.write(row[3] + "\n");
        out.close();
        return bytes.toByteArray();
    }

    static List<String> fields(MessageType type) {
        return type.getFieldList() == null || type.getFieldList().getString() == null ? new ArrayList<String>()
                : Arrays.asList(type.getFieldList().getString());
    }

    static long step(String typeName) {
        Matcher bar = BAR.matcher(String.valueOf(typeName));
        if (!bar.find())
            return 60000;
        return Long.parseLong(bar.group(1)) * ("Sec".equals(bar.group(2)) ? 1000 : "Min".equals(bar.group(2)) ? 60000 : 3600000);
    }

    /** "H:mm", "HH:mm:ss" or "HH:mm:ss.SSS" as milliseconds into the day. */
    static long millis(String time, long otherwise) {
        if (time == null)
            return otherwise;
        String[] parts = time.split(":");
        double seconds = 0;
        for (int i = 0; i < 3; i++)
            seconds = seconds * 60 + (i < parts.length ? Double.parseDouble(parts[i]) : 0);
        return Math.round(seconds * 1000);
    }

    String date(LocalDate day) {
        return DateTimeFormatter.ofPattern(DATE_PATTERNS.get(dateFormat), Locale.ENGLISH).format(day).toUpperCase();
    }

    String time(long t) {
        return String.format("%02d:%02d:%02d.%03d", t / 3600000, t / 60000 % 60, t / 1000 % 60, t % 1000)
                + (microseconds ? "000" : "");
    }

    /** A field's value, from the RIC, the day and the time: counts for volumes, sizes and numbers, else prices. */
    static String value(String field, String ric, LocalDate day, long t, long step) {
        String name = field.toLowerCase(Locale.ROOT);
        if (name.matches(".*(volume|size|no\\. of).*"))
            return String.valueOf(100 * (1 + Math.floorMod(ric.hashCode() + day.toEpochDay() * 13 + t / 1000 * 7, 50)));
        double open = price(ric, day, t), close = price(ric, day, t + step);
        double value = name.contains("high") ? Math.max(open, close) + 0.01
                : name.contains("low") ? Math.min(open, close) - 0.01 : name.contains("open") ? open : close;
        value += name.contains("bid") ? -0.01 : name.contains("ask") ? 0.01 : 0;
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double price(String ric, LocalDate day, long t) {
        double base = 10 + Math.floorMod(ric.hashCode(), 9000) / 100.0;
        return base * (1 + 0.02 * Math.sin(day.toEpochDay() + t / 3600000.0));
    }
}
