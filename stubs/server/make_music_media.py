#!/usr/bin/env python3
# Stand-in data: writes the music catalog's placeholder media under stubs/server/media/ (see
# catalog.json): a 0.1 s tone per track and per radio station (8 kHz, 8-bit WAV, so the player needs
# no decoder) and a 16x16 single-colour PNG per cover and artist image. Run: python3 make_music_media.py
import json, math, os, struct, wave, zlib

here = os.path.dirname(os.path.abspath(__file__))
media = os.path.join(here, 'media')


def tone(path, freq, secs=0.1, rate=8000):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, 'wb') as w:
        w.setnchannels(1); w.setsampwidth(1); w.setframerate(rate)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(int(rate * secs))))


def png(path, rgb, size=16):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    rows = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


music = json.load(open(os.path.join(here, 'catalog.json'), encoding='utf-8'))['music']
local = lambda url: os.path.join(media, url[len('/media/'):])
for i, t in enumerate(music['tracks']):
    tone(local(t['audio']), 220 + 40 * i)
    png(local(t['cover']), ((40 * i) % 256, 120, 200 - 15 * i))
for i, a in enumerate(music['artists']):
    png(local(a['image']), (200, (60 * i) % 256, 90))
# The music lobby's radio stations (MusicLobbyScreen.kt).
for i, name in enumerate(['ava', 'naghmeh', 'aram']):
    tone(os.path.join(media, 'radio', name + '.wav'), 330 + 50 * i)
