# Stand-in for Google's Directions and Geocoding web services (maps.googleapis.com, which can't be
# had): a small working replacement on 127.0.0.1 answering in Google's JSON shapes.
#   GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng&alternatives=true
#       routes computed from the two ends: a direct one along the straight line and one bending
#       through the nearest listed place off that line, or a dog-leg when there is none;
#       haversine distances, durations at an assumed city speed,
#       overview polylines in Google's encoded-polyline format.
#   GET /maps/api/geocode/json?latlng=lat,lng   the point's own area: the nearest listed place
#   GET /maps/api/geocode/json?address=text     the listed places whose name or alias matches
# The places are read from places.json beside this file.
#
# Usage: python3 maps_server.py [port]   (port 0 or none = any free port; the first stdout line is
# "PORT <n>").
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PLACES_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.json")
PLACES = json.load(open(PLACES_FILE, encoding="utf-8"))["places"]

EARTH_RADIUS_M = 6371000.0
SPEED_KMH = 25.0          # assumed average city driving speed
NEAR_LIMIT_KM = 50.0      # places farther than this from a point are not "nearby"


def haversine_m(a, b):
    """Great-circle distance in metres between two (lat, lng) pairs."""
    lat1, lng1 = math.radians(a[0]), math.radians(a[1])
    lat2, lng2 = math.radians(b[0]), math.radians(b[1])
    h = (math.sin((lat2 - lat1) / 2) ** 2
         + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2)
    return 2 * EARTH_RADIUS_M * math.asin(math.sqrt(min(1.0, h)))


def path_length_m(points):
    return sum(haversine_m(points[i], points[i + 1]) for i in range(len(points) - 1))


def encode_number(value):
    value = ~(value << 1) if value < 0 else value << 1
    out = []
    while value >= 0x20:
        out.append(chr((0x20 | (value & 0x1f)) + 63))
        value >>= 5
    out.append(chr(value + 63))
    return "".join(out)


def encode_polyline(points):
    """Google's encoded-polyline algorithm (5 decimal places, deltas, 5-bit chunks)."""
    result = []
    prev_lat = prev_lng = 0
    for lat, lng in points:
        ilat = int(math.floor(lat * 1e5 + 0.5))
        ilng = int(math.floor(lng * 1e5 + 0.5))
        result.append(encode_number(ilat - prev_lat))
        result.append(encode_number(ilng - prev_lng))
        prev_lat, prev_lng = ilat, ilng
    return "".join(result)


def interpolate(a, b, count):
    """count points from a to b (both included) along the straight line."""
    return [(a[0] + (b[0] - a[0]) * i / (count - 1), a[1] + (b[1] - a[1]) * i / (count - 1))
            for i in range(count)]


def to_km_xy(p, ref):
    """Local flat projection of p around ref, in km."""
    return ((p[1] - ref[1]) * 111.32 * math.cos(math.radians(ref[0])),
            (p[0] - ref[0]) * 110.574)


def from_km_xy(xy, ref):
    return (ref[0] + xy[1] / 110.574,
            ref[1] + xy[0] / (111.32 * math.cos(math.radians(ref[0]))))


def distance_to_segment_km(p, a, b):
    px, py = to_km_xy(p, a)
    bx, by = to_km_xy(b, a)
    seg2 = bx * bx + by * by
    t = 0.0 if seg2 == 0 else max(0.0, min(1.0, (px * bx + py * by) / seg2))
    return math.hypot(px - t * bx, py - t * by)


def position(place):
    return (place["lat"], place["lng"])


def formatted_address(place):
    return "%s, %s" % (place["name"], place["city"])


def nearest_places(point, limit):
    ranked = sorted(PLACES, key=lambda pl: haversine_m(point, position(pl)))
    return [pl for pl in ranked if haversine_m(point, position(pl)) <= NEAR_LIMIT_KM * 1000][:limit]


def distance_text(metres):
    if metres < 1000:
        return "%d m" % int(round(metres))
    km = metres / 1000.0
    return "%.1f km" % km if km < 100 else "%d km" % int(round(km))


def duration_text(seconds):
    minutes = max(1, int(round(seconds / 60.0)))
    hours, mins = divmod(minutes, 60)
    parts = []
    if hours:
        parts.append("%d hour%s" % (hours, "" if hours == 1 else "s"))
    if mins or not hours:
        parts.append("%d min%s" % (mins, "" if mins == 1 else "s"))
    return " ".join(parts)


def route_json(summary, points):
    metres = path_length_m(points)
    seconds = metres / (SPEED_KMH * 1000.0 / 3600.0)
    return {
        "summary": summary,
        "overview_polyline": {"points": encode_polyline(points)},
        "legs": [{
            "distance": {"text": distance_text(metres)},
            "duration": {"text": duration_text(seconds)},
        }],
    }


def directions(origin, destination):
    direct_km = haversine_m(origin, destination) / 1000.0
    count = min(20, max(10, 10 + int(direct_km / 2)))
    midpoint = ((origin[0] + destination[0]) / 2, (origin[1] + destination[1]) / 2)
    near_mid = nearest_places(midpoint, 1)
    direct_summary = near_mid[0]["name"] if near_mid else "Direct route"
    routes = [route_json(direct_summary, interpolate(origin, destination, count))]

    # The bend: the listed place off the straight line that adds the least, at most doubling the trip.
    off_line = max(0.5, 0.05 * direct_km)
    best = None
    for place in PLACES:
        p = position(place)
        if (distance_to_segment_km(p, origin, destination) <= off_line
                or haversine_m(p, origin) < 500 or haversine_m(p, destination) < 500):
            continue
        total_km = (haversine_m(origin, p) + haversine_m(p, destination)) / 1000.0
        if total_km <= 2 * direct_km and (best is None or total_km < best[0]):
            best = (total_km, place)
    if best is not None:
        bend = position(best[1])
        summary = best[1]["name"]
    else:
        # Dog-leg: the midpoint pushed to the left of the line by a fifth of its length.
        bx, by = to_km_xy(destination, origin)
        length = math.hypot(bx, by)
        offset = max(0.3, 0.2 * length)
        nx, ny = (-by / length, bx / length) if length > 0 else (0.0, 1.0)
        mx, my = to_km_xy(midpoint, origin)
        bend = from_km_xy((mx + nx * offset, my + ny * offset), origin)
        summary = "Alternate route"
    half = count // 2 + 1
    points = interpolate(origin, bend, half) + interpolate(bend, destination, half)[1:]
    routes.append(route_json(summary, points))
    return routes


def geocode_result(place):
    return {
        "formatted_address": formatted_address(place),
        "address_components": [
            {"long_name": place["name"], "short_name": place["name"],
             "types": ["sublocality", "political"]},
            {"long_name": place["city"], "short_name": place["city"],
             "types": ["locality", "political"]},
        ],
        "geometry": {"location": {"lat": place["lat"], "lng": place["lng"]}},
    }


def match_address(text):
    """Places whose name or an alias contains the text or is contained in it (case-insensitive);
    exact matches first, then in the order their names appear in the text."""
    text = text.strip().lower()
    if not text:
        return []
    found = []
    for place in PLACES:
        best = None
        for name in [place["name"]] + place.get("aliases", []):
            name = name.lower()
            if name == text:
                rank = (0, 0)
            elif name in text:
                rank = (1, text.index(name))
            elif text in name:
                rank = (2, 0)
            else:
                continue
            best = rank if best is None else min(best, rank)
        if best is not None:
            found.append((best, place))
    found.sort(key=lambda item: item[0])
    return [place for _, place in found]


def parse_latlng(text):
    parts = (text or "").split(",")
    if len(parts) != 2:
        return None
    try:
        lat, lng = float(parts[0].strip()), float(parts[1].strip())
    except ValueError:
        return None
    if not (-90 <= lat <= 90 and -180 <= lng <= 180):
        return None
    return (lat, lng)


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, payload):
        data = json.dumps(payload, indent=2).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        path = "/" + url.path.lstrip("/")
        query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if path == "/maps/api/directions/json":
            origin = parse_latlng(query.get("origin"))
            destination = parse_latlng(query.get("destination"))
            if origin is None or destination is None:
                self.answer(200, {"status": "INVALID_REQUEST", "routes": []})
                return
            self.answer(200, {"status": "OK", "routes": directions(origin, destination)})
        elif path == "/maps/api/geocode/json":
            if "latlng" in query:
                point = parse_latlng(query["latlng"])
                if point is None:
                    self.answer(200, {"status": "INVALID_REQUEST", "results": []})
                    return
                places = nearest_places(point, 1)
            elif "address" in query:
                places = match_address(query["address"])
            else:
                self.answer(200, {"status": "INVALID_REQUEST", "results": []})
                return
            if places:
                self.answer(200, {"status": "OK",
                                  "results": [geocode_result(pl) for pl in places]})
            else:
                self.answer(200, {"status": "ZERO_RESULTS", "results": []})
        else:
            self.answer(404, {"status": "NOT_FOUND"})

    def log_message(self, format, *args):
        # Quiet: a caller that never drains stderr must not block the server.
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("PORT %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
