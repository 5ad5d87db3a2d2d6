// Stand-in for the app's backend: its in-memory data, loaded fresh from seed.json for every server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class Shop {
        int mId;
        String mName;
        String mAddress;
        String mImage;
    }

    static final class Shelf {
        int mId;
        int mShopId;
        String mName;
        int mNumber;
        String mImage;
        final List<Cell> mCells = new ArrayList<Cell>();
    }

    static final class Cell {
        int mId;
        Shelf mShelf;
        String mLabel;
        int mPrice;

        /** The form the app sends and lists: "A1" → "A-1". */
        String location() {
            return mLabel.charAt(0) + "-" + mLabel.substring(1);
        }
    }

    static final class Product {
        String mName;
        String mTaste = "";
        double mPrice;
        int mStoreNumber;
        String mCommodityCode = "";
        String mImage = "";
        String mCreateTime;
    }

    static final class Contract {
        int mBillingId;
        Seller mSeller;
        Shelf mShelf;
        int mLease;
        double mAmount;
        String mSignTime;
        int mState; // 1 unpaid, 0 paid
        long mExpiresAt;
        final Map<Cell, Product> mProducts = new LinkedHashMap<Cell, Product>();

        String location() {
            StringBuilder sb = new StringBuilder();
            for (Cell c : mProducts.keySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append(c.location());
            }
            return sb.toString();
        }
    }

    static final class Sale {
        Cell mCell;
        LocalDate mDay;
        int mCount;
        long mCents;
    }

    static final class Seller {
        int mId;
        String mPhone;
        String mPassword;
        String mName = "";
        String mEmail = "";
        int mAge;
        int mGender;
        String mAvatar = "";
        String mCreateTime;
        String mPushId = "";
        boolean mAudited;
        String mPvoImage = "";
        String mPvoName = "";
        String mPvoCompany = "";
        String mPvoCreatetime = "";
        String mBank;
        String mCardno;
        long mOpeningCents;
        long mWithdrawnCents;
        String mToken;
    }

    static final class Withdrawal {
        Seller mSeller;
        long mCents;
        String mCard;
        String mInterest;
        String mTime;
    }

    final Map<Integer, Shop> mShops = new LinkedHashMap<Integer, Shop>();
    final Map<Integer, Shelf> mShelves = new LinkedHashMap<Integer, Shelf>();
    final Map<Integer, Cell> mCells = new HashMap<Integer, Cell>();
    final List<Seller> mSellers = new ArrayList<Seller>();
    final Map<String, Seller> mTokens = new HashMap<String, Seller>();
    final Map<Integer, Contract> mContracts = new LinkedHashMap<Integer, Contract>();
    final List<Sale> mSales = new ArrayList<Sale>();
    final List<Withdrawal> mWithdrawals = new ArrayList<Withdrawal>();
    int mNextSellerId;
    int mNextBillingId;
    String mSeedPassword;

    static State load() {
        State st = new State();
        Reader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), Charset.forName("UTF-8"));
        JsonObject root = new JsonParser().parse(in).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("shops")) {
            JsonObject o = e.getAsJsonObject();
            Shop s = new Shop();
            s.mId = o.get("id").getAsInt();
            s.mName = o.get("name").getAsString();
            s.mAddress = o.get("address").getAsString();
            s.mImage = o.get("image").getAsString();
            st.mShops.put(s.mId, s);
        }
        for (JsonElement e : root.getAsJsonArray("shelves")) {
            JsonObject o = e.getAsJsonObject();
            Shelf s = new Shelf();
            s.mId = o.get("id").getAsInt();
            s.mShopId = o.get("shopId").getAsInt();
            s.mName = o.get("name").getAsString();
            s.mNumber = o.get("number").getAsInt();
            s.mImage = o.get("image").getAsString();
            for (JsonElement ce : o.getAsJsonArray("cells")) {
                JsonObject co = ce.getAsJsonObject();
                Cell c = new Cell();
                c.mId = co.get("id").getAsInt();
                c.mShelf = s;
                c.mLabel = co.get("label").getAsString();
                c.mPrice = co.get("price").getAsInt();
                s.mCells.add(c);
                st.mCells.put(c.mId, c);
            }
            st.mShelves.put(s.mId, s);
        }
        JsonObject so = root.getAsJsonObject("seller");
        Seller s = new Seller();
        s.mId = so.get("id").getAsInt();
        s.mPhone = so.get("phone").getAsString();
        s.mPassword = so.get("password").getAsString();
        st.mSeedPassword = so.get("plainPassword").getAsString();
        s.mName = so.get("name").getAsString();
        s.mEmail = so.get("email").getAsString();
        s.mAge = so.get("age").getAsInt();
        s.mGender = so.get("gender").getAsInt();
        s.mCreateTime = so.get("createTime").getAsString();
        s.mAudited = so.get("audited").getAsBoolean();
        s.mPvoName = so.get("legalName").getAsString();
        s.mPvoCompany = so.get("company").getAsString();
        s.mPvoCreatetime = so.get("auditTime").getAsString();
        s.mBank = so.get("bank").getAsString();
        s.mCardno = so.get("cardno").getAsString();
        s.mOpeningCents = Math.round(so.get("openingBalance").getAsDouble() * 100);
        st.mSellers.add(s);
        st.mNextSellerId = s.mId + 1;
        for (JsonElement e : so.getAsJsonArray("contracts")) {
            JsonObject o = e.getAsJsonObject();
            Contract c = new Contract();
            c.mBillingId = o.get("billingId").getAsInt();
            c.mSeller = s;
            c.mShelf = st.mShelves.get(o.get("shelfId").getAsInt());
            c.mLease = o.get("lease").getAsInt();
            c.mSignTime = o.get("signTime").getAsString();
            for (JsonElement pe : o.getAsJsonArray("products")) {
                JsonObject po = pe.getAsJsonObject();
                Cell cell = st.mCells.get(po.get("cellId").getAsInt());
                Product p = new Product();
                p.mName = po.get("name").getAsString();
                p.mPrice = po.get("price").getAsDouble();
                p.mStoreNumber = po.get("storeNumber").getAsInt();
                p.mImage = po.get("image").getAsString();
                p.mCreateTime = po.get("createTime").getAsString();
                c.mProducts.put(cell, p);
                c.mAmount += cell.mPrice * c.mLease;
            }
            st.mContracts.put(c.mBillingId, c);
            st.mNextBillingId = Math.max(st.mNextBillingId, c.mBillingId + 1);
        }
        LocalDate today = LocalDate.now();
        JsonArray sales = so.getAsJsonArray("sales");
        for (JsonElement e : sales) {
            JsonObject o = e.getAsJsonObject();
            Sale sale = new Sale();
            sale.mCell = st.mCells.get(o.get("cellId").getAsInt());
            sale.mDay = today.minusDays(o.get("daysAgo").getAsInt());
            sale.mCount = o.get("count").getAsInt();
            sale.mCents = Math.round(o.get("amount").getAsDouble() * 100);
            st.mSales.add(sale);
        }
        return st;
    }

    /** Drops unpaid contracts whose payment window has passed, which frees their cells. */
    void purge(long now) {
        Iterator<Contract> it = mContracts.values().iterator();
        while (it.hasNext()) {
            Contract c = it.next();
            if (c.mState == 1 && c.mExpiresAt <= now) {
                it.remove();
            }
        }
    }

    Contract holder(Cell cell) {
        for (Contract c : mContracts.values()) {
            if (c.mProducts.containsKey(cell)) {
                return c;
            }
        }
        return null;
    }

    Seller byPhone(String phone) {
        for (Seller s : mSellers) {
            if (s.mPhone.equals(phone)) {
                return s;
            }
        }
        return null;
    }

    /** The seller's cells under paid contracts, on one shelf or (shelf null) on all. */
    List<Cell> paidCells(Seller s, Shelf shelf) {
        List<Cell> list = new ArrayList<Cell>();
        for (Contract c : mContracts.values()) {
            if (c.mState == 0 && c.mSeller == s && (shelf == null || c.mShelf == shelf)) {
                list.addAll(c.mProducts.keySet());
            }
        }
        return list;
    }

    Product product(Cell cell) {
        Contract c = holder(cell);
        return c == null ? null : c.mProducts.get(cell);
    }

    /** {count, cents} sold from the cell on one day, or (day null) in total. */
    long[] sales(Cell cell, LocalDate day) {
        long[] r = new long[2];
        for (Sale s : mSales) {
            if (s.mCell == cell && (day == null || s.mDay.equals(day))) {
                r[0] += s.mCount;
                r[1] += s.mCents;
            }
        }
        return r;
    }

    long incomeCents(Seller s) {
        long sum = 0;
        for (Cell c : paidCells(s, null)) {
            sum += sales(c, null)[1];
        }
        return sum;
    }

    long balanceCents(Seller s) {
        return s.mOpeningCents + incomeCents(s) - s.mWithdrawnCents;
    }
}
