/*
 * Stand-in for the tick history service: every operation of the WSDL, answered from the data file
 * and the request. Each call signs in through the CredentialsHeader first.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPHeaderElement;

import standin.types.ArrayOfData;
import standin.types.ArrayOfInstrument;
import standin.types.ArrayOfMessageType;
import standin.types.ArrayOfPage;
import standin.types.ArrayOfString;
import standin.types.Data;
import standin.types.DateRange;
import standin.types.FieldType;
import standin.types.InflightStatus;
import standin.types.Instrument;
import standin.types.LargeRequestSpec;
import standin.types.LookBackPeriod;
import standin.types.MessageType;
import standin.types.Page;
import standin.types.Quota;
import standin.types.RequestDelivery;
import standin.types.RequestResult;
import standin.types.RequestSortType;
import standin.types.RequestSpec;
import standin.types.RequestStatusCode;
import standin.types.RequestType;
import standin.types.TimeRange;
import standin.types.UsedInstruments;
import standin.types.VerifyRICsResult;
import standin.types.Version;

public class TRTHApiSoapBindingImpl implements TRTHApi {

    static final String NS = "http://types.webservice.tickhistory.dortevan.com";
    static final String VERSION = "tick history stand-in 1.0";
    /** Which field of an instrument record each search criterion reads. */
    static final List<String> COLUMNS = Arrays.asList("instrument", "RIC", FieldType._Domain, FieldType._ExchangeCode,
            FieldType._Country, FieldType._Currency, FieldType._InstrumentTypeCategory);

    /** The caller: the header's username with its password, or with a tokenId that getVersion gave. */
    static String caller() throws AxisFault {
        SOAPHeaderElement header = MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope()
                .getHeaderByName(NS, "CredentialsHeader");
        String user = child(header, "username");
        String[] account = StandIn.record("account", user);
        if (account != null && (account[2].equals(child(header, "password"))
                || account[1].equals(StandIn.tokens.get(child(header, "tokenId")))))
            return account[1];
        throw new AxisFault("Sign-in failed: unknown username, wrong password or token");
    }

    static String child(SOAPHeaderElement header, String name) {
        for (Iterator<?> children = header == null ? Collections.emptyIterator() : header.getChildElements(); children.hasNext();) {
            Object child = children.next();
            if (child instanceof MessageElement && name.equals(((MessageElement) child).getLocalName()))
                return ((MessageElement) child).getValue();
        }
        return null;
    }

    static LocalDate day(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static Date date(String day) {
        return Date.from(LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static LocalDate start(DateRange range) {
        return range == null ? null : day(range.getStart());
    }

    static LocalDate end(DateRange range) {
        return range == null ? null : day(range.getEnd());
    }

    static ArrayOfInstrument instruments(List<String> codes) {
        Instrument[] instruments = new Instrument[codes.size()];
        for (int i = 0; i < instruments.length; i++)
            instruments[i] = new Instrument(codes.get(i));
        return new ArrayOfInstrument(instruments);
    }

    static List<String> codes(ArrayOfInstrument instruments) {
        List<String> codes = new ArrayList<String>();
        if (instruments != null && instruments.getInstrument() != null)
            for (Instrument instrument : instruments.getInstrument())
                codes.add(instrument.getCode());
        return codes;
    }

    /** The RICs that records of a kind (chain members, earlier RICs) link to a code within the range. */
    static List<String> linked(String kind, String code, DateRange range) {
        List<String> found = new ArrayList<String>();
        for (String[] record : StandIn.records(kind))
            if (record[1].equals(code) && StandIn.within(record, start(range), end(range)))
                found.add(record[2]);
        return found;
    }

    /** Whether the data file holds the instrument for some of the range. */
    static boolean known(String code, DateRange range) {
        String[] record = StandIn.record("instrument", code);
        return record != null && StandIn.within(record, start(range), end(range));
    }

    static Data[] data(ArrayOfData list) {
        return list == null || list.getData() == null ? new Data[0] : list.getData();
    }

    /** A reference list; where criteria are given, only the entries of the domains or countries they name. */
    static ArrayOfData list(String field, ArrayOfData criteria) {
        Set<String> parents = new HashSet<String>();
        for (Data criterion : data(criteria))
            parents.add(criterion.getValue());
        List<Data> found = new ArrayList<Data>();
        for (String[] record : StandIn.records("list"))
            if (record[1].equals(field) && (parents.isEmpty() || parents.contains(record[4])))
                found.add(new Data(null, FieldType.fromValue(field), record[2], record[3]));
        return new ArrayOfData(found.toArray(new Data[0]));
    }

    /** How many requests were submitted since the start: each takes the next number as its ID. */
    static int submitted;

    static Request request(String user, String requestId) throws AxisFault {
        Request request = StandIn.requests.get(requestId);
        if (request == null || !request.user.equals(user))
            throw new AxisFault("Unknown request ID: " + requestId);
        return request;
    }

    static String submit(Request request) {
        String id = String.format("R%06d", ++submitted);
        StandIn.requests.put(id, request);
        StandIn.used(request.user).addAll(request.rics);
        return id;
    }

    public ArrayOfInstrument searchRICs(DateRange dateRange, ArrayOfData criteria, boolean returnHistoricalChanges) throws RemoteException {
        caller();
        List<String> found = new ArrayList<String>();
        for (String[] record : StandIn.records("instrument")) {
            boolean match = StandIn.within(record, start(dateRange), end(dateRange));
            for (Data criterion : data(criteria)) {
                String field = criterion.getField() == null ? null : criterion.getField().getValue();
                int column = COLUMNS.indexOf(field);
                match &= FieldType._RICRegex.equals(field) ? record[1].matches(criterion.getValue())
                        : column > 1 && record[column].equals(criterion.getValue());
            }
            if (match)
                found.add(record[1]);
        }
        return instruments(found);
    }

    public String submitRequest(RequestSpec spec) throws RemoteException {
        String user = caller();
        TimeRange time = spec.getTimeRange() == null ? new TimeRange() : spec.getTimeRange();
        List<String> rics = spec.getInstrument() == null ? new ArrayList<String>() : Arrays.asList(spec.getInstrument().getCode());
        return submit(new Request(user, rics, day(spec.getDate()), day(spec.getDate()), time.getStart(), time.getEnd(),
                spec.getMessageTypeList(), spec.getDateFormat(), !spec.isDisableHeader(), spec.isDisplayInGMT(),
                spec.isDisplayMicroseconds(), true, false));
    }

    public String submitFTPRequest(LargeRequestSpec spec) throws RemoteException {
        String user = caller();
        TimeRange time = spec.getTimeRange() == null ? new TimeRange() : spec.getTimeRange();
        return submit(new Request(user, codes(spec.getInstrumentList()), start(spec.getDateRange()), end(spec.getDateRange()),
                time.getStart(), time.getEnd(), spec.getMessageTypeList(), spec.getDateFormat(), true,
                spec.isDisplayInGMT(), spec.isDisplayMicroseconds(), spec.getSortType() == RequestSortType.RICSequence,
                spec.getDelivery() == RequestDelivery.Pull));
    }

    public RequestResult getRequestResult(String requestId) throws RemoteException {
        Request request = request(caller(), requestId);
        RequestStatusCode status;
        try {
            status = request.step();
        } catch (IOException e) {
            throw AxisFault.makeFault(e);
        }
        int position = 0;
        if (status == RequestStatusCode.Queued)
            for (Request other : StandIn.requests.values()) {
                if (other.status == RequestStatusCode.Submitted || other.status == RequestStatusCode.Queued)
                    position++;
                if (other == request)
                    break;
            }
        return new RequestResult(status, position, request.pull ? null : request.result);
    }

    public void cancelRequest(String requestId) throws RemoteException {
        Request request = request(caller(), requestId);
        if (!request.finished())
            request.status = RequestStatusCode.Aborted;
    }

    public void cleanUp() throws RemoteException {
        String user = caller();
        StandIn.requests.values().removeIf(request -> request.user.equals(user) && request.finished());
    }

    public InflightStatus getInflightStatus() throws RemoteException {
        String user = caller();
        int active = 0;
        for (Request request : StandIn.requests.values())
            if (request.user.equals(user) && !request.finished())
                active++;
        return new InflightStatus(active);
    }

    public UsedInstruments getUsedInstruments(int offset, int length) throws RemoteException {
        List<String> used = new ArrayList<String>(StandIn.used(caller()));
        int from = Math.min(Math.max(offset, 0), used.size());
        return new UsedInstruments(used.size(), instruments(used.subList(from, Math.min(used.size(), from + Math.max(length, 0)))));
    }

    public Quota getQuota() throws RemoteException {
        String user = caller();
        return new Quota(Integer.parseInt(StandIn.record("account", user)[3]), StandIn.used(user).size());
    }

    public LookBackPeriod getLookBackPeriod() throws RemoteException {
        String[] account = StandIn.record("account", caller());
        return new LookBackPeriod(date(account[4]), date(account[5]));
    }

    /** Also hands out a token, in a CredentialsHeader of the response, that later calls may sign in with. */
    public Version getVersion() throws RemoteException {
        String user = caller();
        String token = UUID.randomUUID().toString();
        StandIn.tokens.put(token, user);
        MessageContext context = MessageContext.getCurrentContext();
        SOAPHeaderElement header = new SOAPHeaderElement(NS, "CredentialsHeader");
        try {
            header.addChildElement("username").addTextNode(user);
            header.addChildElement("tokenId").addTextNode(token);
        } catch (javax.xml.soap.SOAPException e) {
            throw AxisFault.makeFault(e);
        }
        context.getResponseMessage().getSOAPEnvelope().addHeader(header);
        return new Version((String) context.getProperty(StandIn.USER_AGENT), VERSION);
    }

    public ArrayOfInstrument expandChain(Instrument instrument, DateRange range, TimeRange timeRange, boolean ignoreisOpen) throws RemoteException {
        caller();
        return instruments(linked("chain", instrument.getCode(), range));
    }

    public ArrayOfInstrument getRICSymbology(Instrument instrument, DateRange range) throws RemoteException {
        caller();
        List<String> found = linked("symbology", instrument.getCode(), range);
        if (known(instrument.getCode(), range))
            found.add(instrument.getCode());
        return instruments(found);
    }

    public VerifyRICsResult verifyRICs(DateRange dateRange, ArrayOfInstrument instruments, boolean includeValidList) throws RemoteException {
        caller();
        List<String> verified = new ArrayList<String>(), unknown = new ArrayList<String>();
        for (String code : codes(instruments))
            (known(code, dateRange) ? verified : unknown).add(code);
        return new VerifyRICsResult(instruments(includeValidList ? verified : new ArrayList<String>()), instruments(unknown));
    }

    public ArrayOfInstrument getRICList() throws RemoteException {
        caller();
        List<String> found = new ArrayList<String>();
        for (String[] record : StandIn.records("instrument"))
            found.add(record[1]);
        return instruments(found);
    }

    public Page getPage(String ric, Date date, String triarchId) throws RemoteException {
        caller();
        for (String[] record : StandIn.records("page"))
            if (record[1].equals(ric) && record[2].equals(triarchId) && LocalDate.parse(record[3]).equals(day(date)))
                return new Page(record[2], record[4]);
        throw new AxisFault("No page " + triarchId + " of " + ric + " on " + day(date));
    }

    public ArrayOfPage searchPage(String query, int limit) throws RemoteException {
        caller();
        List<Page> found = new ArrayList<Page>();
        for (String[] record : StandIn.records("page"))
            if (found.size() < limit && String.join(" ", record).toLowerCase().contains(String.valueOf(query).toLowerCase()))
                found.add(new Page(record[2], record[4]));
        return new ArrayOfPage(found.toArray(new Page[0]));
    }

    public String getSnapshotInfo() throws RemoteException {
        caller();
        try {
            return StandIn.snapshot();
        } catch (IOException e) {
            throw AxisFault.makeFault(e);
        }
    }

    public ArrayOfData getAssetDomains() throws RemoteException {
        caller();
        return list(FieldType._Domain, null);
    }

    public ArrayOfData getInstrumentTypes(ArrayOfData criteria) throws RemoteException {
        caller();
        return list(FieldType._InstrumentTypeCategory, criteria);
    }

    public ArrayOfData getExchanges(ArrayOfData criteria) throws RemoteException {
        caller();
        return list(FieldType._ExchangeCode, criteria);
    }

    public ArrayOfData getCountries() throws RemoteException {
        caller();
        return list(FieldType._Country, null);
    }

    public ArrayOfData getCurrencies(ArrayOfData criteria) throws RemoteException {
        caller();
        return list(FieldType._Currency, criteria);
    }

    public ArrayOfData getFuturesDeliveryMonths() throws RemoteException {
        caller();
        return list(FieldType._FuturesDelivery, null);
    }

    public ArrayOfData getOptionExpiryMonths() throws RemoteException {
        caller();
        return list(FieldType._OptionExpiry, null);
    }

    public ArrayOfData getBondTypes() throws RemoteException {
        caller();
        return list(FieldType._BondType, null);
    }

    public ArrayOfData getCreditRatings() throws RemoteException {
        caller();
        return list(FieldType._CreditRating, null);
    }

    public ArrayOfData getRestrictedPEs() throws RemoteException {
        caller();
        return list(FieldType._RestrictedPE, null);
    }

    public ArrayOfMessageType getMessageTypes(ArrayOfData fields, RequestType requestType) throws RemoteException {
        caller();
        List<MessageType> found = new ArrayList<MessageType>();
        for (String[] record : StandIn.records("messagetype"))
            if (requestType == RequestType.Any || record[1].equals(requestType.getValue()))
                found.add(new MessageType(record[2], new ArrayOfString(record[3].split(","))));
        return new ArrayOfMessageType(found.toArray(new MessageType[0]));
    }

    public void setFTPDetails(String ftpServerName, String username, String password, String path) throws RemoteException {
        StandIn.ftp.put(caller(), new String[] {ftpServerName, username, password, path});
    }

    /** Connects to the stored host[:port] (port 21 by default); faults unless it greets with 220. */
    public void testFTP() throws RemoteException {
        String[] details = StandIn.ftp.get(caller());
        if (details == null)
            throw new AxisFault("No FTP details set: call setFTPDetails first");
        String host = details[0];
        int port = 21, colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        String greeting;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setSoTimeout(5000);
            greeting = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        } catch (IOException e) {
            throw new AxisFault("Cannot reach FTP server " + details[0] + ": " + e);
        }
        if (greeting == null || !greeting.startsWith("220"))
            throw new AxisFault("FTP server " + details[0] + " did not greet with 220: " + greeting);
    }
}
