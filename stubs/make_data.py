#!/usr/bin/env python3
# Writes the made-up example data set that stubs/server/StubServer.java serves in place of the
# outside servers (the file-sharing host's index and data files, the exchange, news, TDCC, chart
# and connectivity-check replies). The build runs it before the tests, into ${build.dir}/stub-data
# (pom.xml); by hand:  python3 stubs/make_data.py [OUT_DIR [YYYY-MM-DD]]   (default target/stub-data).
# Its dates are counted from an anchor, the date given or else the day of the run in Taiwan (GMT+8),
# which it writes to OUT_DIR/anchor.txt for the tests. The newest trade day is the anchor, or the
# Friday before it at a weekend. The figures come from fixed seeds and do not change with the date:
# the newest files' from one stream (rnd), the older history's from streams of their own (hist).
import gzip, json, os, random, shutil, struct, sys, zlib
from datetime import date, datetime, timedelta, timezone

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'target', 'stub-data')
PACKAGE = 'com.mirirel.stockinformation'
DIVIDEND_FOLDER = 'dividend_v4'          # must equal R.string.folder_dividend_v4
INDEX_SHARE_ID = 'YOUR_DROPBOX_SHARE_ID'  # the share id DropboxUpdater.fetchFileMap uses
INDEX_NAME = 'timestamp.gz'               # R.string.timestamp_file
DROPBOX = 'dl.dropboxusercontent.com/s'   # R.string.dropbox_direct_link = https://dl.dropboxusercontent.com/s/%1$s/%2$s
FEATURED = ['2412', '3045', '4904', '1101', '6488']   # stocks with exchange pages (6488 is OTC)
GMT8 = timezone(timedelta(hours=8))
ANCHOR = date.fromisoformat(sys.argv[2]) if len(sys.argv) > 2 else datetime.now(GMT8).date()
rnd = random.Random(20261211)

def hist(*key):  # the stream of one piece of the older history, apart from rnd
    return random.Random('/'.join(str(k) for k in key))

if os.path.exists(os.path.join(OUT, 'anchor.txt')):  # an earlier output, possibly of another day
    shutil.rmtree(OUT)

def ms(d):  # GMT+8 midnight of a date, epoch ms
    return int(datetime(d.year, d.month, d.day, tzinfo=GMT8).timestamp() * 1000)

def write(rel, data):
    path = os.path.join(OUT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode('utf-8'))
    return data if isinstance(data, bytes) else data.encode('utf-8')

def csv(rows):
    return ''.join(','.join(str(v) for v in r) + '\n' for r in rows)

def month_back(k, d=ANCHOR):  # (year, month) k months before d's
    n = d.year * 12 + d.month - 1 - k
    return n // 12, n % 12 + 1

# ---- trade days ---------------------------------------------------------------------------------
# Every weekday of the data is a trade day: the tradeday files list the fixed-date market holidays
# of its years (the lunar ones are left out) except those from the oldest daily data to five weeks
# after the anchor, so that the tests can count trade days as weekdays.
LAST = ANCHOR - timedelta(days=max(0, ANCHOR.weekday() - 4))   # the newest trade day
# the files' time, 14:30 of the newest trade day: the app compares it with the stored one, and shows it
FILE_TIMESTAMP = ms(LAST) + (14 * 60 + 30) * 60000
def trade_days(n):  # the n trade days up to LAST, oldest first
    d, out = LAST, []
    while len(out) < n:
        if d.weekday() < 5:
            out.append(d)
        d -= timedelta(days=1)
    return out[::-1]
DAYS = trade_days(50)            # quotes of every stock and the futures
PRICE_DAYS = trade_days(70)      # stock_price/: about three months (the compare table's 3-month change)
# the exchange pages go one whole month further back than stock_price/, for the price tab's pull
START = date(*month_back(1, PRICE_DAYS[0]), 1)
OLDER_DAYS = [d for d in (START + timedelta(days=i) for i in range((DAYS[0] - START).days)) if d.weekday() < 5]
HOLIDAYS = [date(y, m, d) for y in range(START.year, ANCHOR.year + 1) for m, d in [(1, 1), (2, 28), (4, 4), (4, 5), (5, 1), (10, 10)]
            if not START <= date(y, m, d) <= ANCHOR + timedelta(days=35)]

# ---- stock list ---------------------------------------------------------------------------------
SYL = '宏泰聯興德光新華信通電科技精密國際鋼鐵化工紡織建設航運金控食品生醫材料能源網路半導體光電'
def name():
    return ''.join(rnd.choice(SYL) for _ in range(rnd.choice([2, 2, 3]))) + rnd.choice(['', '科', '電', '業', '控'])

stocks = []  # (type, id, name)
used = set()
def add(kind, sid, nm=None):
    if sid not in used:
        used.add(sid)
        stocks.append((kind, sid, nm or name()))
add('TWSE', '1101', '範例水泥'); add('TWSE', '2412', '示範電信'); add('TWSE', '3045', '範例通訊')
add('TWSE', '4904', '樣本網通'); add('OTC', '6488', '示例晶圓')
while len(stocks) < 760:
    add('TWSE', str(rnd.randint(1102, 9958)))
while len(stocks) < 1130:
    add('OTC', str(rnd.randint(1240, 8999)))
for i in range(50):
    add('ETF', '00%02d' % (50 + i), '範例ETF%02d' % i)
for i in range(12):
    add('OETF', '006%02d' % (70 + i), '櫃買ETF%02d' % i)
for i in range(8):
    add('DR', '91%02d' % (10 + i), '存託憑證%02d' % i)
IDS = [s[1] for s in stocks]
# the older files cover fewer stocks: the five with exchange pages (the default group's among them)
# and enough others to stay above the app's import thresholds (more than 100 a day for stock_fund/)
HISTORY = set(FEATURED + hist('history').sample([s for s in IDS if s not in FEATURED], 115))
HIST_IDS = [s for s in IDS if s in HISTORY]

# daily quotes: a random walk per stock over DAYS
quotes, older, first = {}, {}, {}
for kind, sid, _ in stocks:
    p = first[sid] = round(rnd.uniform(8, 400), 1)
    prev, rows = p, []
    for d in DAYS:
        close = round(max(1.0, prev * (1 + rnd.gauss(0, 0.015))), 2)
        op = round(prev * (1 + rnd.gauss(0, 0.006)), 2)
        hi, lo = round(max(op, close) * (1 + abs(rnd.gauss(0, 0.006))), 2), round(min(op, close) * (1 - abs(rnd.gauss(0, 0.006))), 2)
        rows.append((d, op, hi, lo, close, rnd.randint(20, 30000) * 1000, round(close - prev, 2)))
        prev = close
    quotes[sid] = rows

files = {}  # index name -> (share id, bytes)
def data_file(name, text):
    folder, _, base = name.rpartition('/')
    share = folder or 'root'
    raw = text.encode('utf-8')
    body = gzip.compress(raw, mtime=0) if name.endswith('.ztxt') else raw
    files[name] = share
    write('%s/%s/%s' % (DROPBOX, share, base), body)

# (c) stock_table: type,stock_id,name,f3..f7 (unused),capital,year_high,year_low,init_date,high_pe,low_pe;
# ETFs and depositary receipts have no PE, so their rows end at init_date
rows = []
for kind, sid, nm in stocks:
    closes = [q[4] for q in quotes[sid]]
    init = date(rnd.randint(1962, 2020), rnd.randint(1, 12), rnd.randint(1, 28))
    rows.append([kind, sid, nm, 0, 0, 0, 0, 0, rnd.randint(30000, 30000000), '%.2f' % (max(closes) * 1.2),
                 '%.2f' % (min(closes) * 0.8), init.isoformat(), rnd.randint(15, 40), rnd.randint(5, 14)])
    if kind in ('ETF', 'OETF', 'DR'):
        rows[-1][12:] = ['', '']
data_file('stock_table.txt', csv(rows))

# HISTORY's older quotes (OLDER_DAYS), walking back from the price the walk over DAYS starts from
for sid in HIST_IDS:
    r, close, rows = hist('price', sid), first[sid], []
    for d in reversed(OLDER_DAYS):
        prev = round(max(1.0, close / (1 + r.gauss(0, 0.015))), 2)
        op = round(prev * (1 + r.gauss(0, 0.006)), 2)
        hi, lo = round(max(op, close) * (1 + abs(r.gauss(0, 0.006))), 2), round(min(op, close) * (1 - abs(r.gauss(0, 0.006))), 2)
        rows.append((d, op, hi, lo, close, r.randint(20, 30000) * 1000, round(close - prev, 2)))
        close = prev
    older[sid] = rows[::-1]
series = lambda sid: older.get(sid, []) + quotes[sid]

# (o) stock_price/YYYYMMDD: stock_id,open,high,low,close,volume,diff,odd_price,odd_volume
def price_rows(r, ids, quote):
    return csv([[sid, '%.2f' % q[1], '%.2f' % q[2], '%.2f' % q[3], '%.2f' % q[4], q[5], '%.2f' % q[6], '%.2f' % q[4], r.randint(0, 5000)]
                for sid in ids for q in [quote(sid)]])
# (i) stock_fund/YYYYMMDD: stock_id,foreign,investment_trust,dealer (shares; more than 100 stocks)
def fund_rows(r, ids):
    return csv([[sid, r.randint(-3000, 3000) * 1000, r.randint(-500, 500) * 1000, r.randint(-800, 800) * 1000] for sid in ids])
# (j) stock_credit/YYYYMMDD: stock_id,margin_balance,margin_diff,margin_limit,short_balance,short_diff
def credit_rows(r, ids):
    return csv([[sid, r.randint(0, 30000), r.randint(-500, 500), r.randint(30000, 200000), r.randint(0, 5000), r.randint(-200, 200)] for sid in ids])
for i, d in enumerate(DAYS[-5:]):
    k = len(DAYS) - 5 + i
    data_file('stock_price/%s.ztxt' % d.strftime('%Y%m%d'), price_rows(rnd, IDS, lambda sid: quotes[sid][k]))
    data_file('stock_fund/%s.ztxt' % d.strftime('%Y%m%d'), fund_rows(rnd, IDS))
    data_file('stock_credit/%s.ztxt' % d.strftime('%Y%m%d'), credit_rows(rnd, IDS))
# the older days, for HISTORY: stock_price/ back to PRICE_DAYS[0], stock_fund/ and stock_credit/ to ten days
byday = dict((sid, dict((q[0], q) for q in series(sid))) for sid in HIST_IDS)
for d in PRICE_DAYS[:-5]:
    data_file('stock_price/%s.ztxt' % d.strftime('%Y%m%d'), price_rows(hist('stock_price', d), HIST_IDS, lambda sid: byday[sid][d]))
for back, d in zip(range(10, 5, -1), trade_days(10)):
    data_file('stock_fund/%s.ztxt' % d.strftime('%Y%m%d'), fund_rows(hist('stock_fund', back), HIST_IDS))
    data_file('stock_credit/%s.ztxt' % d.strftime('%Y%m%d'), credit_rows(hist('stock_credit', back), HIST_IDS))

# (k) stock_finance/YYYYQn: stock_id,eps,roe,net,gpm,debt_ratio,op_margin,current_ratio,quick_ratio,npm
# Eight quarters; the newest is the one before the anchor's, or in January to March Q3 of the year
# before (annual reports come by the end of March). The older six cover HISTORY; their EPS is a
# little above the newest two's, so that the growth tab (job 47) has an estimate above the annual
# EPS to show, and a PEG (6488).
def quarter(k):  # 'YYYYQn' of the quarter k quarters before the newest
    n = ANCHOR.year * 4 + (ANCHOR.month - 1) // 3 - 1 - k - (ANCHOR.month <= 3)
    return '%dQ%d' % (n // 4, n % 4 + 1)
def finance(r, eps):
    return ['%.2f' % eps] + ['%.2f' % r.uniform(*span) for span in [(-5, 25), (-10, 60), (5, 60), (10, 70), (-10, 40), (80, 300), (50, 250), (-10, 40)]]
eps = dict((sid, []) for sid in IDS)
for k in (1, 0):
    rows = [[sid] + finance(rnd, rnd.uniform(-1, 6)) for sid in IDS]
    for row in rows:
        eps[row[0]].append(float(row[1]))
    data_file('stock_finance/%s.ztxt' % quarter(k), csv(rows))
# (l) balance_sheet/YYYYQn: stock_id + 13 numbers (thousand NTD); (m) cash_flow/YYYYQn: stock_id + 10 numbers
data_file('balance_sheet/%s.ztxt' % quarter(0), csv([[sid] + [rnd.randint(1000, 90000000) for _ in range(13)] for sid in IDS]))
data_file('cash_flow/%s.ztxt' % quarter(0), csv([[sid] + [rnd.randint(-5000000, 9000000) for _ in range(10)] for sid in IDS]))
# (n) stock_revenue/YYYYMM: stock_id,value (thousand NTD); the newest month is the one before the anchor's
revenue = {}
for k in (1, 0):
    revenue[k] = dict((sid, rnd.randint(10000, 90000000)) for sid in IDS)
    data_file('stock_revenue/%04d%02d.ztxt' % month_back(k + 1), csv(revenue[k].items()))
# the older history: 25 months of revenue for HISTORY (the growth tab reads the whole year before
# the newest month's, from January on), the year before's month for every stock (the ranking), and
# eight quarters of finance for HISTORY
for k in range(2, 25):
    data_file('stock_revenue/%04d%02d.ztxt' % month_back(k + 1),
              csv([[sid, int((revenue[0][sid] + revenue[1][sid]) / 2 * hist('revenue', sid, k).uniform(0.7, 1.2))]
                   for sid in (IDS if k == 12 else HIST_IDS)]))
for k in range(2, 8):
    data_file('stock_finance/%s.ztxt' % quarter(k), csv([[sid] + finance(r, max(eps[sid]) * r.uniform(1, 1.3))
                                                         for sid in HIST_IDS for r in [hist('finance', sid, k)]]))
# (a) dividend folder/YYYY: stock_id,div_index,cash,stock
for y in [ANCHOR.year - 1, ANCHOR.year]:
    rows = []
    for sid in IDS:
        for idx in range(rnd.choice([1, 1, 2, 4])):
            rows.append([sid, idx, '%.2f' % rnd.uniform(0, 3), '%.2f' % rnd.choice([0, 0, 0, 0.5, 1.0])])
    data_file('%s/%s.ztxt' % (DIVIDEND_FOLDER, y), csv(rows))

# (e) fund/YYYYMM: day,foreign,domestic,dealer (100 million NTD); the month before LAST's complete (a row
# a day), LAST's month up to LAST (a row a trade day)
# (f) credit/YYYYMM: day,margin_amount_diff,margin_lots_diff,margin_amount,short_lots_diff,short_lots
# The 30 newest trade days draw from rnd, older ones from hist; the balances run through both, at
# 2500 and 300000 before the 30.
def month_days(y, m, to=None):
    d, out = date(y, m, 1), []
    while d.month == m and (to is None or d <= to):
        out.append(d)
        d += timedelta(days=1)
    return out
WINDOW = trade_days(30)
days = month_days(*month_back(1, LAST)) + month_days(LAST.year, LAST.month, LAST)
moves = {}
for d in sorted(set(days) | set(WINDOW)):
    r = rnd if d in WINDOW else hist('fund', d)
    if d.weekday() < 5:
        moves[d] = (['%.2f' % r.uniform(-150, 150), '%.2f' % r.uniform(-30, 30), '%.2f' % r.uniform(-40, 40)],
                    round(r.uniform(-20, 20), 2), r.randint(-3000, 3000), r.randint(-5000, 5000))
    else:
        moves[d] = (['0', '0', '0'], 0, 0, 0)
balance, margin, shorts = {}, 2500.0, 300000
for d in sorted(d for d in moves if d >= WINDOW[0]):
    margin, shorts = round(margin + moves[d][1], 2), shorts + moves[d][2]
    balance[d] = (margin, shorts)
margin, shorts = 2500.0, 300000
for d in sorted((d for d in moves if d < WINDOW[0]), reverse=True):
    balance[d] = (margin, shorts)
    margin, shorts = round(margin - moves[d][1], 2), shorts - moves[d][2]
for ym in [month_back(1, LAST), (LAST.year, LAST.month)]:
    rows = [d for d in days if (d.year, d.month) == ym and (d.weekday() < 5 or ym != (LAST.year, LAST.month))]
    data_file('fund/%04d%02d.ztxt' % ym, csv([[d.day] + moves[d][0] for d in rows]))
    data_file('credit/%04d%02d.ztxt' % ym, csv([[d.day, moves[d][1], moves[d][3], balance[d][0], moves[d][2], balance[d][1]] for d in rows]))

# (g) tradeday/YYYY: month,day,flag (1 = trading, else closed)
for y in range(START.year, ANCHOR.year + 1):
    data_file('tradeday/%d.ztxt' % y, csv([[d.month, d.day, 0] for d in HOLIDAYS if d.year == y]))

# (p) zip_future_option: 21 fields per trade day
rows, twse, otc, tx = [], 23000.0, 250.0, 23000
for d in DAYS:
    dt, do, dx = round(rnd.uniform(-300, 300), 2), round(rnd.uniform(-4, 4), 2), rnd.randint(-300, 300)
    twse, otc, tx = round(twse + dt, 2), round(otc + do, 2), tx + dx
    rows.append([ms(d), rnd.randint(-40000, 40000), rnd.randint(-10000, 10000), rnd.randint(-8000, 8000), rnd.randint(-30000, 30000),
                 rnd.randint(-35000, 35000), rnd.randint(100000, 150000), '%.2f' % rnd.uniform(0.3, 1.5), twse, dt, '%.2f' % rnd.uniform(2000, 5000),
                 otc, do, '%.2f' % rnd.uniform(500, 1500), tx, dx, rnd.randint(60000, 200000), rnd.randint(200, 700), rnd.randint(200, 700),
                 rnd.randint(0, 30), rnd.randint(0, 20)])
data_file('zip_future_option.ztxt', csv(rows))

# (b) stock_calendar: stock_id + 9 dates (epoch ms, 0 = none). Meetings and dividends from the next
# week on keep their weekdays; the short-selling bans are counted from the anchor day, so that the
# same ones start within the coming month whatever its weekday and length.
rows = []
for sid in rnd.sample(IDS, 60) + ['2412', '3045']:
    k = rnd.randint(0, 40)
    base = ANCHOR + timedelta(days=7 - ANCHOR.weekday() + k)
    r = [0] * 9
    r[0] = ms(base)
    if rnd.random() < 0.7:
        r[1], r[2] = ms(base + timedelta(days=10)), ms(base + timedelta(days=30))
    if rnd.random() < 0.2:
        r[3], r[4] = ms(base + timedelta(days=10)), ms(base + timedelta(days=35))
    if rnd.random() < 0.3:
        r[7], r[8] = ms(ANCHOR + timedelta(days=2 + k)), ms(ANCHOR + timedelta(days=6 + k))
    rows.append([sid] + r)
data_file('stock_calendar.txt', csv(rows))

# (d) new_stock: stock_id,name,type,price,amount,start_ms,ballot_ms,end_ms,quota
rows = []
for i, t in enumerate(['初上市', '初上櫃', '現增', '初上櫃', '現增', '初上市']):
    start = ANCHOR + timedelta(days=4 * i - 10)
    rows.append(['69%02d' % (10 + i), '示例新創%d股份有限公司' % i, t, '%.1f' % rnd.uniform(20, 120), rnd.randint(500, 8000),
                 ms(start), ms(start + timedelta(days=5)), ms(start + timedelta(days=3)), rnd.choice([1000, 2000])])
data_file('new_stock.txt', csv(rows))

# (q) stock_category: main_sub,id,id,... (split on \n only)
mains = {'電子': ['半導體', '通信網路', '光電', '電腦週邊', '電子零組件'], '傳產': ['水泥', '食品', '塑膠', '紡織', '鋼鐵'],
         '金融': ['銀行', '保險', '證券'], '其他': ['生技醫療', '觀光', '航運']}
lines, pool = [], [s for s in IDS if len(s) == 4 and not s.startswith('00')]
for main, subs in mains.items():
    for sub in subs:
        ids = rnd.sample(pool, 25)
        if sub == '通信網路':
            ids = ['2412', '3045', '4904'] + ids
        if sub == '水泥':
            ids = ['1101'] + ids
        lines.append('%s_%s,%s' % (main, sub, ','.join(dict.fromkeys(ids))))
data_file('stock_category.txt', '\n'.join(lines) + '\n')

# (h) cert/: text kept under USER_CERT_<name>
pem = open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'stub-server.pem')).read()
data_file('cert/stub.txt', pem[pem.index('-----BEGIN'):])

# index: gzip of name,type,timestamp,size,shareId
index = [['name', 'type', 'timestamp', 'size', 'shareId']]
for name, share in files.items():
    size = os.path.getsize(os.path.join(OUT, DROPBOX, share, name.rpartition('/')[2]))
    index.append([name, PACKAGE, FILE_TIMESTAMP, size, share])
write('%s/%s/%s' % (DROPBOX, INDEX_SHARE_ID, INDEX_NAME), gzip.compress(csv(index).encode('utf-8'), mtime=0))

# ---- exchange, news and other sites, for the featured stocks ---------------------------------------
def roc(d):
    return '%d/%02d/%02d' % (d.year - 1911, d.month, d.day)
names = dict((s[1], s[2]) for s in stocks)
kinds = dict((s[1], s[0]) for s in stocks)
for sid in FEATURED:
    q = quotes[sid]
    for ym in sorted(set((r[0].year, r[0].month) for r in series(sid))):
        month = [r for r in series(sid) if (r[0].year, r[0].month) == ym]
        if kinds[sid] == 'OTC':   # TPEX: Big5 CSV, volume in thousand shares, a ＊ on one day
            text = '個股日成交資訊\n資料日期:%d/%02d\n日 期,成交仟股,成交仟元,開盤,最高,最低,收盤,漲跌,筆數\n' % (ym[0] - 1911, ym[1])
            for i, r in enumerate(month):
                text += '%s%s,%d,%d,%.2f,%.2f,%.2f,%.2f,%.2f,%d\n' % (roc(r[0]), '＊' if i == 2 else '', r[5] // 1000, r[5] * r[4] // 1000,
                                                                      r[1], r[2], r[3], r[4], r[6], r[5] // 5000 + 1)
            text += '共%d筆\n' % len(month)
            write('www.tpex.org.tw/web/stock/aftertrading/daily_trading_info/st43_download.php/d=%d%%2F%02d&stkno=%s.csv'
                  % (ym[0] - 1911, ym[1], sid), text.encode('big5'))
        else:                     # TWSE: CSV, volume in shares
            text = '"%d年%02d月 %s %s 各日成交資訊"\n"日期","成交股數","成交金額","開盤價","最高價","最低價","收盤價","漲跌價差","成交筆數",\n' % (
                ym[0] - 1911, ym[1], sid, names[sid])
            for r in month:
                text += '"%s","%d","%d","%.2f","%.2f","%.2f","%.2f","%s%.2f","%d",\n' % (roc(r[0]), r[5], r[5] * r[4], r[1], r[2], r[3], r[4],
                                                                                    '+' if r[6] >= 0 else '', r[6], r[5] // 5000 + 1)
            text += '"說明:"\n"符號說明:+/-/X表示漲/跌/不比價"\n'
            write('www.twse.com.tw/exchangeReport/STOCK_DAY/date=%d%02d01&stockNo=%s.csv' % (ym[0], ym[1], sid), text)

    # cnyes chart: the last 20 days as globalData.push(...) rows, volume in lots
    rows = ["globalData.push(0,0,'%s',%.2f,%.2f,%.2f,%.2f,%d,0)" % (r[0].strftime('%Y%m%d'), r[1], r[2], r[3], r[4], r[5] // 1000) for r in q[-20:]]
    write('so.cnyes.com/JavascriptGraphic/chartstudy.aspx/code=%s.html' % sid,
          '<html><head><script type="text/javascript">\nvar globalData = [];\n' + ' ;  '.join(rows) + ';\nvar myjs = 1;\n</script></head><body></body></html>\n')

    # PCHome intraday ticks, newest first: time,bid,ask,price,change,volume(lots),total(lots)
    last, prev = q[-1], q[-2][4]
    t, total, ticks = datetime(LAST.year, LAST.month, LAST.day, 9, 0, 5), 0, []
    while t.hour < 13 or (t.hour == 13 and t.minute < 30):
        price = round(rnd.uniform(last[3], last[2]), 2)
        vol = rnd.randint(1, 80)
        total += vol
        ticks.append((t.strftime('%H:%M:%S'), price - 0.05, price, price, price - prev, vol, total))
        t += timedelta(seconds=rnd.randint(300, 1500))
    body = '<table id=tb_chart cellpadding=0 cellspacing=1 style=margin-top:10px>\n<tr><td>時間</td><td>買價</td><td>賣價</td><td>成交價</td><td>漲跌</td><td>單量</td><td>總量</td></tr>\n'
    for tk in reversed(ticks):
        body += '<tr><td>%s</td><td>%.2f</td><td>%.2f</td><td>%.2f</td><td>%+.2f</td><td>%d</td><td>%d</td></tr>\n' % tk
    write('pchome.megatime.com.tw/stock/sto0/ock3/sid%s.html' % sid,
          '<html><head><meta charset="utf-8"></head><body>\n' + body + '</table>\n</body></html>\n')

    # MOPS directors and major holders: 9 cells per row; cell 4 held, cell 5 pledged
    body = "<html><body><center>\n<table class='hasBorder'>\n<tr><th>職稱</th><th>姓名</th><th>選任時持股</th><th>目前持股</th><th>設質股數</th><th>設質比例</th><th>配偶持股</th><th>未成年子女持股</th><th>備註</th></tr>\n"
    for title in ['董事長本人', '董事', '董事', '獨立董事', '監察人', '大股東本人']:
        held = rnd.randint(100, 90000) * 1000
        body += '<tr><td>%s</td><td>示例持有人%s%d</td><td>%s</td><td>%s</td><td>%s</td><td>%.2f%%</td><td>0</td><td>0</td><td>-</td></tr>\n' % (
            title, sid, rnd.randint(1, 99), format(held, ','), format(held, ','), format(held // 10, ','), 10.0)
    write('mops.twse.com.tw/mops/web/ajax_stapap1/co_id=%s.html' % sid, body + '</table>\n</center></body></html>\n')

    # Yahoo news RSS, newest first; each item has a time of its own, before the anchor day
    items = ''
    for i in range(5, 0, -1):
        when = datetime(ANCHOR.year, ANCHOR.month, ANCHOR.day, tzinfo=GMT8) - timedelta(hours=6 + 9 * (5 - i), minutes=7 * FEATURED.index(sid))
        items += ('<item><title>%s 示例新聞 %d（虛構）</title><link>https://tw.stock.yahoo.com/news/example-%s-%d.html</link>'
                  '<pubDate>%s</pubDate><description>made-up item</description></item>\n') % (names[sid], i, sid, i, when.strftime('%a, %d %b %Y %H:%M:%S +0800'))
    write('tw.stock.yahoo.com/rss/s/%s' % sid, '<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0"><channel>\n<title>%s example feed</title>'
          '<link>https://tw.stock.yahoo.com/q/h?s=%s</link><description>made-up</description>\n%s</channel></rss>\n' % (sid, sid, items))
    write('tw.stock.yahoo.com/q/h/s=%s.html' % sid, '<html><body><h1>%s %s</h1><p>example page</p></body></html>\n' % (sid, names[sid]))

    # wearn chart image: a small PNG of the closes
    w, h = 120, 60
    closes = [r[4] for r in q]
    lo, hi = min(closes), max(closes)
    px = [[255] * w for _ in range(h)]
    for x in range(w):
        c = closes[x * len(closes) // w]
        px[h - 1 - int((c - lo) / (hi - lo or 1) * (h - 1))][x] = 0
    raw = b''.join(b'\x00' + bytes(row) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    write('stock.wearn.com/finance_wchart.asp/stockid=%s.png' % sid,
          b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 0, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

# TDCC shareholding distribution (one week, all featured stocks plus some more): levels 1-15, 16, 17 = total,
# of the Friday before the last Saturday (the week the app takes for the newest)
rows = [['資料日期', '證券代號', '持股分級', '人數', '股數', '占集保庫存數比例%']]
TDCC_DAY = ANCHOR - timedelta(days=(ANCHOR.weekday() - 5) % 7 + 1)
for sid in FEATURED + rnd.sample(IDS, 35):
    levels = [(rnd.randint(100, 90000), rnd.randint(10000, 900000000)) for _ in range(15)]
    total = sum(s for _, s in levels)
    for lv, (people, shares) in enumerate(levels, 1):
        rows.append([TDCC_DAY.strftime('%Y%m%d'), sid, lv, people, shares, '%.2f' % (shares * 100 / total)])
    rows.append([TDCC_DAY.strftime('%Y%m%d'), sid, 16, 0, 0, '0.00'])
    rows.append([TDCC_DAY.strftime('%Y%m%d'), sid, 17, sum(p for p, _ in levels), total, '100.00'])
write('smart.tdcc.com.tw/opendata/getOD.ashx/id=1-5.csv', '\ufeff' + csv(rows))

# connectivity check: 200 with Server: gws
write('www.google.com/index.html', '<html><body>ok</body></html>\n')
write('www.google.com/index.html.headers', 'Server: gws\nContent-Type: text/html; charset=UTF-8\n')

# NDC business-indicator scores (POST lightscore, JSON): a year of monthly scores, oldest first, across
# the light bands; a few items with their monthly light points; next = the next release, whose month is
# two after the newest score's
ndc_next = ANCHOR + timedelta(days=16)
months = ['%d-%02d' % (m // 12, m % 12 + 1) for m in range(ndc_next.year * 12 + ndc_next.month - 14, ndc_next.year * 12 + ndc_next.month - 2)]
scores = [14, 16, 18, 21, 24, 27, 30, 33, 37, 40, 38, 35]
items = ['貨幣總計數M1B', '股價指數', '工業生產指數', '海關出口值']   # item k lags the score by k months: down, even, up, even
light = lambda y: 1 + sum(y > b for b in (16, 22, 31, 37))     # the light's points, 1 (blue) to 5 (red)
write('index.ndc.gov.tw/lightscore', json.dumps({
    'line': [{'x': m, 'y': y} for m, y in zip(months, scores)],
    'right': dict(('A%d' % (k + 1), {'code': 'A%d' % (k + 1), 'lang': 'zh_tw', 'trans': t, 'sort': k + 1,
                                     'd': [{'m': m, 'n': light(scores[max(0, i - k)])} for i, m in enumerate(months)]}) for k, t in enumerate(items)),
    'next': ndc_next.isoformat()}, ensure_ascii=False))
write('index.ndc.gov.tw/lightscore.headers', 'Content-Type: application/json; charset=UTF-8\n')

# the anchor, for the tests
write('anchor.txt', ANCHOR.isoformat() + '\n')
