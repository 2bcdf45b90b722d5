// Stand-in for the shop's point-of-sale web service (".../CrystalPOSWebservice/WebService/<Name>"):
// a small local HTTP server whose every answer is computed from a JSON data file (stubs/pos-data.json).
package posstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosServer {
    private static final String CONTEXT = "/CrystalPOSWebservice/WebService/";
    private final JSONObject d;
    private HttpServer http;
    private ExecutorService pool;

    public PosServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            d = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("Cannot parse " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** Starts on 127.0.0.1 with a free port; returns "http://127.0.0.1:<port>/CrystalPOSWebservice/". */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext(CONTEXT, this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/CrystalPOSWebservice/";
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.indexOf(CONTEXT) + CONTEXT.length());
            while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            name = name.substring(name.lastIndexOf('/') + 1);
            Map<String, String> p = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject answer;
            try {
                answer = answer(name, p);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", "Stand-in error: " + e);
                return;
            }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", "Unknown service " + name);
            else send(ex, 200, "application/json; charset=utf-8", answer.toString());
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private JSONObject answer(String name, Map<String, String> p) throws JSONException {
        String branch = p.getOrDefault("BranchCode", "");
        if (branch.isEmpty()) branch = null; // no branch chosen: every branch
        String from = p.getOrDefault("FromDate", ""), to = p.getOrDefault("ToDate", "");
        List<JSONObject> rows = new ArrayList<>();
        switch (name) {
            case "BranchList":
                for (JSONObject b : list("branches")) rows.add(row("BranchName", b.optString("name"), "BranchCode", b.optString("code")));
                return table(rows);
            case "GroupList":
                for (JSONObject g : list("groups")) rows.add(row("GroupName", g.optString("name"), "GroupCode", g.optString("code")));
                return table(rows);
            case "CustomerList":
            case "SupplierList":
                for (JSONObject c : list(name.equals("CustomerList") ? "customers" : "suppliers"))
                    rows.add(row("Name", c.optString("name"), "Code", c.optString("code")));
                return table(rows);
            case "ReorderItemList":
            case "TotalStockReport":
                for (JSONObject it : list("items"))
                    if (name.equals("TotalStockReport") || totalStock(it) <= it.optInt("reorderLevel"))
                        rows.add(row("ItemName", it.optString("name"), "CurrentStock", totalStock(it)));
                return table(rows);
            case "Login":
                for (JSONObject u : list("users"))
                    if (u.optString("username").equals(p.get("Username")) && u.optString("password").equals(p.get("Password")))
                        return row("MessageId", 1, "Message", "Login successful");
                return row("MessageId", 2, "Message", "Invalid username or password");
            case "SalesReport":
                for (JSONObject s : inRange(list("sales"), branch, from, to))
                    rows.add(row("SalesInvoiceDate", s.optString("date"), "SalesInvoiceCode", s.optString("code"),
                            "Name", nameOf("customers", s.optString("customer")), "PaymentMode", s.optString("paymentMode"),
                            "DiscountAmount", money(num(s, "discount")), "SubTotal", money(lineTotal(s)),
                            "TotalPayable", money(payable(s)), "ReceivedAmount", money(num(s, "received"))));
                return table(rows);
            case "PurchaseReport":
                for (JSONObject pu : inRange(list("purchases"), branch, from, to))
                    rows.add(row("PurchaseDate", pu.optString("date"), "PurchaseCode", pu.optString("code"),
                            "Name", nameOf("suppliers", pu.optString("supplier")), "PaymentMode", pu.optString("paymentMode"),
                            "DiscountAmount", money(num(pu, "discount")), "Amount", money(lineTotal(pu)),
                            "TotalAmount", money(payable(pu)), "PaidAmount", money(num(pu, "paid"))));
                return table(rows);
            case "SalesReportEmployeeWise": {
                List<JSONObject> sales = inRange(list("sales"), branch, from, to);
                for (JSONObject e : list("employees")) {
                    BigDecimal total = BigDecimal.ZERO;
                    boolean any = false;
                    for (JSONObject s : sales)
                        if (s.optString("employee").equals(e.optString("code"))) { total = total.add(payable(s)); any = true; }
                    if (any) rows.add(row("Name", e.optString("name"), "Total", money(total)));
                }
                return table(rows);
            }
            case "SalesSummaryMonthWise": {
                Map<String, BigDecimal> months = new TreeMap<>();
                for (JSONObject s : inRange(list("sales"), branch, "0000-00-00", "9999-99-99"))
                    months.merge(s.optString("date").substring(0, 7), payable(s), BigDecimal::add);
                DateTimeFormatter f = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
                for (Map.Entry<String, BigDecimal> m : months.entrySet())
                    rows.add(row("MonthName", YearMonth.parse(m.getKey()).format(f), "TotalSales", money(m.getValue())));
                return table(rows);
            }
            case "DashBoard":
                return dashBoard(branch, from, to);
            case "ItemList":
                for (JSONObject it : list("items"))
                    if (it.optString("group").equals(p.get("GroupCode")))
                        rows.add(row("ItemName", it.opt("name"), "ItemCode", it.opt("code")));
                return table(rows);
            case "ScanBarcode":
                for (JSONObject it : list("items"))
                    if (it.optString("barcode").equals(p.get("Barcode")))
                        rows.add(row("GroupCode", it.optString("group"), "ItemCode", it.optString("code"), "ItemName", it.optString("name")));
                return table(rows);
            case "ItemDetails":
                return itemDetails(p.getOrDefault("ItemCode", ""));
            case "LedgerSheet":
                return ledger(p.getOrDefault("accno", ""));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- reports

    private JSONObject dashBoard(String branch, String from, String to) throws JSONException {
        String[] fields = {"CashSale", "Creditsale", "TotalSale", "CashPurchase", "CreditPurchase", "TotalPurchase",
                "salesReturnAmount", "CashReciept", "CardReciept", "CheqReciept", "CashPayment", "CardPayment", "CheqPayment", "Expense"};
        Map<String, BigDecimal> sum = new HashMap<>();
        for (String f : fields) sum.put(f, BigDecimal.ZERO);
        BigDecimal[] cash = {BigDecimal.ZERO, BigDecimal.ZERO}; // net cash flow before FromDate / within the range
        for (JSONObject s : inRange(list("sales"), branch, "0000-00-00", to)) {
            int w = day(s).compareTo(from) < 0 ? 0 : 1;
            String mode = s.optString("paymentMode");
            if (mode.equals("Cash")) cash[w] = cash[w].add(num(s, "received"));
            if (w == 1) {
                add(sum, mode.equals("Cash") ? "CashSale" : mode.equals("Credit") ? "Creditsale" : null, payable(s));
                add(sum, "TotalSale", payable(s));
            }
        }
        for (JSONObject pu : inRange(list("purchases"), branch, "0000-00-00", to)) {
            int w = day(pu).compareTo(from) < 0 ? 0 : 1;
            String mode = pu.optString("paymentMode");
            if (mode.equals("Cash")) cash[w] = cash[w].subtract(num(pu, "paid"));
            if (w == 1) {
                add(sum, mode.equals("Cash") ? "CashPurchase" : mode.equals("Credit") ? "CreditPurchase" : null, payable(pu));
                add(sum, "TotalPurchase", payable(pu));
            }
        }
        for (String key : new String[]{"receipts", "payments", "expenses", "returns"}) {
            for (JSONObject r : inRange(list(key), branch, "0000-00-00", to)) {
                int w = day(r).compareTo(from) < 0 ? 0 : 1;
                String mode = r.optString("mode", "Cash");
                BigDecimal amount = num(r, "amount");
                if (mode.equals("Cash")) cash[w] = key.equals("receipts") ? cash[w].add(amount) : cash[w].subtract(amount);
                if (w == 0) continue;
                String prefix = mode.equals("Cash") ? "Cash" : mode.equals("Card") ? "Card" : mode.equals("Cheque") ? "Cheq" : null;
                if (key.equals("receipts")) add(sum, prefix == null ? null : prefix + "Reciept", amount);
                else if (key.equals("payments")) add(sum, prefix == null ? null : prefix + "Payment", amount);
                else add(sum, key.equals("expenses") ? "Expense" : "salesReturnAmount", amount);
            }
        }
        JSONObject out = new JSONObject();
        for (String f : fields) out.put(f, money(sum.get(f)));
        JSONObject b = find("branches", branch);
        BigDecimal opening = (b == null ? BigDecimal.ZERO : num(b, "openingCash")).add(cash[0]);
        out.put("openingCashBalance", money(opening));
        out.put("ClosingBalance", money(opening.add(cash[1])));
        return out;
    }

    private static void add(Map<String, BigDecimal> sum, String field, BigDecimal amount) {
        if (field != null) sum.put(field, sum.get(field).add(amount));
    }

    private JSONObject itemDetails(String code) throws JSONException {
        JSONObject it = find("items", code);
        String[] sections = {"data", "TotalAverages", "TotalSaleItemWise", "TotalSaleGroupWise", "TotalSaleCategoryWise", "TotalBranchWise"};
        JSONObject out = new JSONObject();
        for (String s : sections) out.put(s, new JSONObject().put("Table", new JSONArray()));
        if (it == null) return out;
        JSONObject cat = find("categories", it.optString("category"));
        out.getJSONObject("data").getJSONArray("Table").put(row("ItemCode", code, "Category", cat == null ? "" : cat.optString("name"),
                "ItemName", it.optString("name"), "Brand", it.optString("brand"), "ArbicItemName", it.optString("arabicName"),
                "IsServiceItem", it.optBoolean("service"), "PurchasePrice", money(num(it, "purchasePrice")),
                "SellingPrice", money(num(it, "sellingPrice")), "CurrentStock", totalStock(it)));
        BigDecimal all = BigDecimal.ZERO, mine = BigDecimal.ZERO, group = BigDecimal.ZERO, category = BigDecimal.ZERO;
        int qty = 0;
        String first = null, last = null;
        for (JSONObject s : list("sales")) {
            for (JSONObject l : list(s, "lines")) {
                BigDecimal amount = BigDecimal.valueOf(l.optInt("qty")).multiply(num(l, "price"));
                JSONObject li = find("items", l.optString("item"));
                all = all.add(amount);
                if (li == null) continue;
                if (li.optString("group").equals(it.optString("group"))) group = group.add(amount);
                if (li.optString("category").equals(it.optString("category"))) category = category.add(amount);
                if (!code.equals(l.optString("item"))) continue;
                mine = mine.add(amount);
                qty += l.optInt("qty");
                if (first == null || day(s).compareTo(first) < 0) first = day(s);
                if (last == null || day(s).compareTo(last) > 0) last = day(s);
            }
        }
        BigDecimal perDay = first == null ? BigDecimal.ZERO
                : mine.divide(BigDecimal.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(first), LocalDate.parse(last)) + 1), 2, RoundingMode.HALF_UP);
        out.getJSONObject("TotalAverages").getJSONArray("Table").put(row("TotalQty", qty,
                "TotalAmountSold", money(mine), "AmountSalesPerDay", money(perDay)));
        out.getJSONObject("TotalSaleItemWise").getJSONArray("Table").put(row("TotalSaleItemWise", share(mine, all)));
        out.getJSONObject("TotalSaleGroupWise").getJSONArray("Table").put(row("TotalSaleGroupWise", share(group, all)));
        out.getJSONObject("TotalSaleCategoryWise").getJSONArray("Table").put(row("TotalSaleCategoryWise", share(category, all)));
        JSONArray branches = out.getJSONObject("TotalBranchWise").getJSONArray("Table");
        for (JSONObject b : list("branches")) {
            JSONObject stock = it.optJSONObject("stock");
            branches.put(row("BranchName", b.optString("name"), "AuditBalance", stock == null ? 0 : stock.optInt(b.optString("code"))));
        }
        return out;
    }

    private JSONObject ledger(String accno) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject party = find("customers", accno);
        boolean customer = party != null;
        if (party == null) party = find("suppliers", accno);
        if (party == null) return table(rows);
        String partyKey = customer ? "customer" : "supplier";
        for (JSONObject t : list(customer ? "sales" : "purchases")) {
            if (!accno.equals(t.optString(partyKey))) continue;
            BigDecimal unpaid = payable(t).subtract(num(t, customer ? "received" : "paid"));
            if (unpaid.signum() > 0)
                rows.add(ledgerRow(t, t.optString("code"), t.optString("paymentMode"), customer ? "Sales" : "Purchase",
                        unpaid, "Invoice " + t.optString("code")));
        }
        for (JSONObject r : list(customer ? "receipts" : "payments"))
            if (accno.equals(r.optString(partyKey)))
                rows.add(ledgerRow(r, r.optString("no"), r.optString("mode"), customer ? "Receipt" : "Payment",
                        num(r, "amount").negate(), r.optString("remarks")));
        if (customer)
            for (JSONObject r : list("returns"))
                if (accno.equals(r.optString("customer")))
                    rows.add(ledgerRow(r, r.optString("code"), "Cash", "Sales Return", num(r, "amount").negate(), r.optString("remarks")));
        rows.sort((a, b) -> a.optString("TransDate").compareTo(b.optString("TransDate")));
        BigDecimal opening = num(party, "openingBalance"), current = opening;
        for (JSONObject r : rows) current = current.add(BigDecimal.valueOf(r.optDouble("Amount")));
        for (JSONObject r : rows) {
            r.put("Name", party.optString("name"));
            r.put("OpeningBalance", money(opening));
            r.put("CurrentBalance", money(current));
        }
        return table(rows);
    }

    private static JSONObject ledgerRow(JSONObject rec, String no, String mode, String type, BigDecimal amount, String remarks) throws JSONException {
        return row("TransDate", rec.optString("date"), "TransNo", no, "PayMode", mode, "TransType", type,
                "Amount", money(amount), "Remarks", remarks);
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> list(String key) {
        return list(d, key);
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /** Records of the branch (any branch when branch is null) whose date part lies in [from, to], sorted by date. */
    private static List<JSONObject> inRange(List<JSONObject> recs, String branch, String from, String to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : recs)
            if ((branch == null || branch.equals(r.optString("branch"))) && day(r).compareTo(from) >= 0 && day(r).compareTo(to) <= 0)
                out.add(r);
        out.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        return out;
    }

    private static String day(JSONObject rec) {
        String s = rec.optString("date");
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    private JSONObject find(String key, String code) {
        for (JSONObject o : list(key)) if (o.optString("code").equals(code)) return o;
        return null;
    }

    private String nameOf(String key, String code) {
        JSONObject o = find(key, code);
        return o == null ? "" : o.optString("name");
    }

    private static int totalStock(JSONObject item) {
        JSONObject stock = item.optJSONObject("stock");
        int total = 0;
        if (stock != null) for (java.util.Iterator<String> k = stock.keys(); k.hasNext(); ) total += stock.optInt(k.next());
        return total;
    }

    private static BigDecimal num(JSONObject o, String key) {
        return BigDecimal.valueOf(o.optDouble(key, 0));
    }

    private static BigDecimal lineTotal(JSONObject rec) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : list(rec, "lines")) sum = sum.add(BigDecimal.valueOf(l.optInt("qty")).multiply(num(l, "price")));
        return sum;
    }

    /** Sales: TotalPayable; purchases: TotalAmount (line total minus discount). */
    private static BigDecimal payable(JSONObject rec) {
        return lineTotal(rec).subtract(num(rec, "discount"));
    }

    private static double money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static double share(BigDecimal part, BigDecimal all) {
        return all.signum() == 0 ? 0 : part.divide(all, 4, RoundingMode.HALF_UP).doubleValue();
    }

    private static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject table(List<JSONObject> rows) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(r);
        return new JSONObject().put("Table", a);
    }
}
