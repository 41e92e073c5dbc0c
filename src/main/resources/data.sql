INSERT INTO manage_device_dictionary (domain, device_type, sub_type, device_name) VALUES
    (3, 1, 0, 'Dock'),
    (3, 2, 0, 'Dock 2'),
    (0, 67, 1, 'M30T')
ON CONFLICT DO NOTHING;
